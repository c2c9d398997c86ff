/*
 * Supplies a view pager with one branch detail page per entry. Each page is a new fragment that
 * learns which branch to show through its arguments. The pager calls getItem only when it needs a
 * page it does not already hold. Pages have no titles, and the icon ID is always 0.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.fragments.BaseFragment;
import com.draleto.jameshelpt.fragments.FragmentBranchDetail;
import com.draleto.jameshelpt.models.BranchDetail;

import java.util.ArrayList;

public class AdapterVPBranchDetail extends FragmentPagerAdapter implements IconPagerAdapter 
{
	private Context mContext;
	private ArrayList<BranchDetail> listBranchDetails;
	
	public AdapterVPBranchDetail(ArrayList<BranchDetail> listBranchDetails, FragmentManager fm, Context context) 
	{
		super(fm);
		this.listBranchDetails = listBranchDetails;
		this.mContext = context;
	}
	 	    
	@Override
	public BaseFragment getItem(int position) 
	{
		BaseFragment fragment = new FragmentBranchDetail();
		Bundle args = new Bundle();
		// The branch ID is stored under the key named by the garage ID string resource, so the
		// fragment must read it with that same key as a string.
		args.putString(mContext.getString(R.string.PARAM_GARAGE_ID), listBranchDetails.get(position).getBranchID());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() 
	{
		return listBranchDetails.size();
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
