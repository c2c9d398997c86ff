/*
 * Feeds a list with one row per promotion entry, each row showing the parent promotion's photo and
 * a chat button. Rows are recycled through a holder kept in the row's tag, so the two image views
 * are looked up only when a row is first inflated. A tap on the chat button hands the parent
 * promotion's ID and text to the callback given through setCallBack. Until a callback is set, taps
 * do nothing. Photos load through the shared image loader, using one set of display options built
 * once in the constructor.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.interfaces.CallbackPromotionsChat;
import com.draleto.jameshelpt.parsermodel.DataPromotions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterPromotions extends BaseAdapter
{
	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayOptionsProfile;
	private CallbackPromotionsChat callbackPromotionsChat;

	ArrayList<DataPromotions> listOffers;
	
	public AdapterPromotions(ArrayList<DataPromotions> listOffers, Context context) 
	{
		this.listOffers = listOffers;
		this.mContext = context;		
		mImageLoader = ImageLoader.getInstance();
        // The same placeholder is shown while loading, for an empty URL and on failure. Loaded
        // photos are cached both on disk and in memory, so scrolling back to a row can reuse them.
        mDisplayOptionsProfile = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.placeholder)
        .showImageOnFail(R.drawable.placeholder)
        .showImageOnLoading(R.drawable.placeholder)
        .cacheOnDisk(true)
        .cacheInMemory(true)
        .build();
	}

	@Override
	public int getCount() 
	{
		// The row count follows the list passed to the constructor, which is held by reference
		// rather than copied here.
		return listOffers.size();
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
		final DataPromotions modelPromotions = listOffers.get(position);
		LayoutInflater inflater=LayoutInflater.from(mContext);
		MyHolder holder = null;
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.row_offers, null);
			holder = new MyHolder();
			holder.ivParent = (ImageView)convertView.findViewById(R.id.ivParent);
			holder.ivChatPromotions = (ImageView)convertView.findViewById(R.id.ivChatPromotions);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MyHolder)convertView.getTag();
		}
		
		if(holder != null)
		{
			// The listener is replaced on every bind. Without this, a recycled row would keep its
			// old listener and send the promotion of the row it showed before.
			holder.ivChatPromotions.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The callback field is read at click time, so a callback set after the rows
					// were drawn still takes effect.
					if(callbackPromotionsChat != null)
					{
						callbackPromotionsChat.senRequestFromPromotions(modelPromotions.getParentPromotion().getPromotionID(), modelPromotions.getParentPromotion().getPromotionText());
					}
				}
			});
			mImageLoader.displayImage(modelPromotions.getParentPromotion().getPhotoUrl(), holder.ivParent, mDisplayOptionsProfile);
			
		}
		
		return convertView;
	}

	public void setCallBack(CallbackPromotionsChat callback)
	{
		callbackPromotionsChat = callback;
	}
	private class MyHolder
	{
		ImageView ivParent;
		ImageView ivChatPromotions;
	}
}
