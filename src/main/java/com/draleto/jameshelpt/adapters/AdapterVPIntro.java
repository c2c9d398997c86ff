/*
 * Builds the intro pager with one page per image resource ID in the list. Each page is an intro
 * fragment that receives its ID as an int argument. The page count follows the list, titles are
 * empty, and the icon ID is always 0.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.fragments.BaseFragment;
import com.draleto.jameshelpt.fragments.FragmentIntro;

import java.util.ArrayList;

public class AdapterVPIntro extends FragmentPagerAdapter implements IconPagerAdapter 
{
	private Context mContext;
	private ArrayList<Integer> listImageId;
	
	public AdapterVPIntro(ArrayList<Integer> listImageId, FragmentManager fm, Context context) 
	{
		super(fm);
		this.listImageId = listImageId;
		this.mContext = context;
	}
	 	    
	@Override
	public BaseFragment getItem(int position) 
	{
		BaseFragment fragment = new FragmentIntro();
		Bundle args = new Bundle();
		// The ID is stored with putInt under the content key from string resources, so the
		// fragment must read it as an int under that key.
		args.putInt(mContext.getString(R.string.LIST_CONTENT_INTO), listImageId.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() 
	{
		return listImageId.size();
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
