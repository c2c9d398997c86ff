/*
 * Shows one row per request, with its posting date and time, garage name, a line of text, and
 * counts of new items and quotations. Each row's text views are found once and kept in a holder in
 * the row's tag for reuse. The date line is built in two steps, date and then time, from the
 * request's date string, with labels from string resources.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.models.Request;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AdapterRequest extends BaseAdapter
{
	private Context mContext;
	ArrayList<Request> listRequest;
	
	public AdapterRequest(ArrayList<Request> listRequest, Context context) 
	{
		this.listRequest = listRequest;
		this.mContext = context;		
	}

	@Override
	public int getCount() 
	{
		return listRequest.size();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		Request modelRequest = listRequest.get(position);
		LayoutInflater inflater=LayoutInflater.from(mContext);
		MyHolder holder = null;
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.row_request, null);
			holder = new MyHolder();
			
			holder.tvDate = (TextView)convertView.findViewById(R.id.tvDate);	
			holder.tvGarageName = (TextView)convertView.findViewById(R.id.tvGarageName);	
			holder.tvTextBelow = (TextView)convertView.findViewById(R.id.tvTextBelow);
			holder.tvQuotation = (TextView)convertView.findViewById(R.id.tvQuotation);
			holder.tvNewCount = (TextView)convertView.findViewById(R.id.tvNewCount);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MyHolder)convertView.getTag();
		}
		
		if(holder != null)
		{
			try
			{
				// If parsing or formatting throws, the trace is printed and the other fields below
				// are still filled. The date view then keeps whatever text it already had.
				Date date = HelperMethods.getDateFormattedTSSS(modelRequest.getDate());
				// The line reads: the posted label, then the date as month.day.year, then the to
				// label, the 24-hour time and the hours label.
				SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy", Locale.getDefault());
				holder.tvDate.setText(mContext.getString(R.string.posted) + " " + sdf.format(date));
				// A second formatter gives the time part, and append adds it after the date
				// already in the view.
				sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
				holder.tvDate.append(" " + mContext.getString(R.string.to) +" "+ sdf.format(date) + " " + mContext.getString(R.string.hours));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			holder.tvTextBelow.setText(modelRequest.getBelowTextVersion());
			holder.tvGarageName.setText(modelRequest.getGarageName());
			
			// Each count is joined to its label with a single space, so a count of 2 shows as "2"
			// followed by the new label.
			holder.tvNewCount.setText(modelRequest.getNewCount()+" " +mContext.getString(R.string.newTxt));
			holder.tvQuotation.setText(modelRequest.getQuotation()+" " + mContext.getString(R.string.quotation));


		}
		return convertView;
	}

	private class MyHolder
	{
		TextView tvGarageName, tvDate, tvQuotation, tvNewCount;
		ImageView ivNext;
		TextView tvTextBelow;
	}
}
