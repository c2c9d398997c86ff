/*
 * Pages through promotions, making one offer details fragment per entry. Each fragment gets the
 * promotion as a parcelable argument and the chat callback given to the constructor. This is a
 * state pager adapter, so pages scrolled far away can be destroyed with only their saved state
 * kept, and getItem is called again when a page is rebuilt from the list. Titles are empty, and
 * icons come from the ICONS table.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.fragments.FragmentOffersDetails;
import com.draleto.jameshelpt.interfaces.CallbackPromotionsChat;
import com.draleto.jameshelpt.parsermodel.DataPromotion;

import java.util.ArrayList;

public class AdapterVPOffers extends FragmentStatePagerAdapter implements IconPagerAdapter 
{
	private Context mContext;
	private ArrayList<DataPromotion> listOffers = null;
	private ArrayList<FragmentOffersDetails> listFragment = null;
	protected static final int[] ICONS = new int[0];
	private long baseId = 0;
	private CallbackPromotionsChat callbackPromotionsChat;
	
	public AdapterVPOffers(ArrayList<DataPromotion> listOffers, FragmentManager fm, Context context, CallbackPromotionsChat callbackPromotionsChat) 
	{
		super(fm);
		this.listOffers = listOffers;
		this.mContext = context;
		this.callbackPromotionsChat = callbackPromotionsChat;
	}
	 	    
	@Override
	public FragmentOffersDetails getItem(int position) 
	{
		FragmentOffersDetails fragment = new FragmentOffersDetails();
		// The callback is set directly on the fragment object, while the promotion travels in the
		// arguments bundle.
		fragment.setCallBack(callbackPromotionsChat);
		Bundle args = new Bundle();
		// The promotion is stored under the same content key that the other pagers here use, so
		// the fragment reads it back as a parcelable under that key.
		args.putParcelable(mContext.getString(R.string.LIST_CONTENT_INTO), listOffers.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() 
	{
		return listOffers.size();
	}
	    
	@Override
	public CharSequence getPageTitle(int position) 
	{
	    return "";
	}

	@Override
	public int getIconResId(int index) 
	{
		// No icons configured: avoid modulo by zero
		return ICONS.length == 0 ? 0 : ICONS[index % ICONS.length];
	}
}
