/*
 * Lists the offers made on a request. Each row shows the offer's name, price in euro, distance and
 * star rating, plus a button whose look and action depend on whether the offer is declined.
 * Tapping the button on an offer that is not declined opens the offer details screen. That screen
 * receives the IDs and statuses of every non-declined offer, and the tapped offer's index among
 * them, so it can page through them. The context must be a RequestDetailsActivity, because it is
 * cast to one to start that screen for a result.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.activities.RequestDetailsActivity;
import com.draleto.jameshelpt.activities.RequestOfferDetailsActivity;
import com.draleto.jameshelpt.models.RequestPricing;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.util.ArrayList;

public class AdapterRequestOffer extends BaseAdapter
{
	private Context mContext;
	ArrayList<RequestPricing> listRequestPricings;
	
	public AdapterRequestOffer(ArrayList<RequestPricing> listRequestPricings, Context context) 
	{
		this.listRequestPricings = listRequestPricings;
		this.mContext = context;		
	}

	@Override
	public int getCount() 
	{
		return listRequestPricings.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final RequestPricing requestPricing = listRequestPricings.get(position);
		LayoutInflater inflater=LayoutInflater.from(mContext);
		MyHolder holder = null;
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.row_request_offer, null);
			holder = new MyHolder();
			holder.tvCheckDetails = (TextView)convertView.findViewById(R.id.tvCheckDetails);
			holder.tvApplyName = (TextView)convertView.findViewById(R.id.tvApplyName);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
			holder.tvStar = (TextView)convertView.findViewById(R.id.tvStar);
			holder.tvLocation = (TextView)convertView.findViewById(R.id.tvLocation);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MyHolder)convertView.getTag();
		}
		
		if (holder != null)
		{
			// Read offers are painted white, unread ones grey, as a recycled row may have been
			// painted for another offer.
			if (requestPricing.isRead())
			{
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
			else
			{
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.greyMsgBackground));
			}
			
			// The name is set only when valid. Otherwise the view is cleared.
			if (HelperMethods.checkForValidString(requestPricing.getAppointmentName()))
			{
				holder.tvApplyName.setText(requestPricing.getAppointmentName());
			}
			else
			{
				holder.tvApplyName.setText("");
			}

			// An invalid price string makes the row show the euro label followed by "0".
			String strPrice = HelperMethods.getPriceInEuro(requestPricing.getPrice());
			if (HelperMethods.checkForValidString(strPrice))
			{
				holder.tvPrice.setText(mContext.getString(R.string.euro) + strPrice);
			}
			else
			{
				holder.tvPrice.setText(mContext.getString(R.string.euro) + "0");	
			}
			
			// There are three distance cases. A valid value other than "-" is number-formatted and
			// gets " km". A "-" shows "0.0 km". An invalid value leaves the view empty.
			if (HelperMethods.checkForValidString(requestPricing.getLocation()))
			{
				if (!requestPricing.getLocation().equalsIgnoreCase("-"))
				{
					// strPrice is reused here only as a holder for the formatted distance, and
					// below for the formatted star value.
					strPrice = HelperMethods.getStringNumberFormatted(requestPricing.getLocation());
					holder.tvLocation.setText(strPrice + " km");
				}
				else
				{
					holder.tvLocation.setText("0.0 km");
				}
			}
			else
			{
				holder.tvLocation.setText("");
			}
			
			// A missing or invalid star value shows "0".
			if (HelperMethods.checkForValidString(requestPricing.getStar()))
			{
				strPrice = HelperMethods.getStringNumberFormatted(requestPricing.getStar());
				holder.tvStar.setText(strPrice);
			}
			else
			{
				holder.tvStar.setText("0");
			}
			
			// The status is compared, ignoring case, with the declined status string resource.
			// Declined offers get a grey button reading withdrawn, and all others get a green
			// check-details button. Both styles are set each time because rows are recycled.
			if (requestPricing.getStatus().equalsIgnoreCase(mContext.getString(R.string.REQUEST_STATUS_DECLINED)))
			{
				holder.tvCheckDetails.setBackgroundResource(R.drawable.round_border_grey);
				holder.tvCheckDetails.setTextColor(mContext.getResources().getColor(R.color.greyDark));
				holder.tvCheckDetails.setText(mContext.getString(R.string.withdrawn));
			}
			else
			{
				holder.tvCheckDetails.setBackgroundResource(R.drawable.round_border_green);
				holder.tvCheckDetails.setTextColor(mContext.getResources().getColor(R.color.greenAppTheme));
				holder.tvCheckDetails.setText(mContext.getString(R.string.checkDetails));
			}
			
			// Declined rows keep a listener as well, but a tap on them only writes a log line.
			holder.tvCheckDetails.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The offer is read again from the list by position at tap time, so the check
					// uses the list's current entry.
					RequestPricing modelRequestPricing = listRequestPricings.get(position);
					
					if (modelRequestPricing.getStatus().equalsIgnoreCase(mContext.getString(R.string.REQUEST_STATUS_DECLINED)))
					{
						HelperLog.d("declined", "declined");
					}
					else
					{
						Intent intent = new Intent(mContext, RequestOfferDetailsActivity.class);
						
						ArrayList<String> listSolutionID = new ArrayList<String>();
						ArrayList<String> listStatusID = new ArrayList<String>();
						
						// Declined offers are skipped so the details screen pages only over the
						// rest, and the ID and status lists stay aligned index by index. Example:
						// with three offers where only the second is declined, the IDs of offers
						// one and three are sent with size 2, and tapping the third sends position
						// 1. If solution IDs repeat, indexOf gives the first match.
						for (int i = 0; i < listRequestPricings.size(); i++) 
						{
							RequestPricing modelRqstPricng = listRequestPricings.get(i);
							if (modelRqstPricng.getStatus().equalsIgnoreCase(mContext.getString(R.string.REQUEST_STATUS_DECLINED)))
							{
								continue;
							}
							listSolutionID.add(listRequestPricings.get(i).getSolutionID());
							listStatusID.add(listRequestPricings.get(i).getStatus());
						}
						// The tapped offer's place among the listed (non-declined) offers.
						intent.putExtra(mContext.getString(R.string.PARAM_POSITION), listSolutionID.indexOf(modelRequestPricing.getSolutionID()));
						intent.putExtra(mContext.getString(R.string.PARAM_OFFER_SIZE), listSolutionID.size());
						intent.putStringArrayListExtra(mContext.getString(R.string.PARAM_SOLUTION_ID), listSolutionID);
						intent.putStringArrayListExtra(mContext.getString(R.string.PARAM_STATUS_ID), listStatusID);
						
						((RequestDetailsActivity) mContext).startActivityForResult(intent, ((RequestDetailsActivity) mContext).REQUEST_OFFERS_DETAILS);
					}
				}
			});
		}
		return convertView;
	}

	private class MyHolder
	{
		TextView tvApplyName, tvCheckDetails, tvPrice, tvStar, tvLocation;
	}
}
