/*
 * Feeds the offer details pager. It makes one request-offer details fragment per offer details
 * entry and hands it that entry as a parcelable argument. The page count follows the list passed
 * in, titles are empty, and the icon ID is always 0.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.fragments.BaseFragment;
import com.draleto.jameshelpt.fragments.FragmentRequestOfferDetails;
import com.draleto.jameshelpt.parsermodel.DataOfferDetails;

import java.util.ArrayList;

public class AdapterVPReqPricingDetails extends FragmentPagerAdapter implements IconPagerAdapter 
{
	private Context mContext;
	private ArrayList<DataOfferDetails> listRquPricingDetails;
	
	public AdapterVPReqPricingDetails(ArrayList<DataOfferDetails> listRquPricingDetails, FragmentManager fm, Context context) 
	{
		super(fm);
		this.listRquPricingDetails = listRquPricingDetails;
		this.mContext = context;
	}
	 	    
	@Override
	public BaseFragment getItem(int position) 
	{
		BaseFragment fragment = new FragmentRequestOfferDetails();
		Bundle args = new Bundle();
		// The entry is stored under the shared content key, which the fragment must use to read it
		// back as a parcelable.
		args.putParcelable(mContext.getString(R.string.LIST_CONTENT_INTO), listRquPricingDetails.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() 
	{
		return listRquPricingDetails.size();
	}
	    
	@Override
	public CharSequence getPageTitle(int position) 
	{
	    return "";
	}

	@Override
	public int getIconResId(int index) 
	{
		return 0;
	}
}
