/*
 * Feeds a pager of vehicle images. Each page is a vehicle spec fragment that receives one image
 * URL string from the list as its argument. The page count follows the list, titles are empty, and
 * the icon ID is always 0.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.fragments.BaseFragment;
import com.draleto.jameshelpt.fragments.FragmentVehicleSpec;

import java.util.ArrayList;

public class AdapterVPVehicleSpec extends FragmentPagerAdapter implements IconPagerAdapter 
{
	private Context mContext;
	private ArrayList<String> listImageUrl;
	
	public AdapterVPVehicleSpec(ArrayList<String> listImageUrl, FragmentManager fm, Context context) 
	{
		super(fm);
		this.listImageUrl = listImageUrl;
		this.mContext = context;
	}
	 	    
	@Override
	public BaseFragment getItem(int position) 
	{
		BaseFragment fragment = new FragmentVehicleSpec();
		Bundle args = new Bundle();
		// The URL is stored with putString under the shared content key, so the fragment reads it
		// back as a string under that key.
		args.putString(mContext.getString(R.string.LIST_CONTENT_INTO), listImageUrl.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() 
	{
		return listImageUrl.size();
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
