/*
 * Inflates one offer card, loads the promotion's photo into it through the shared image loader,
 * and forwards a tap on the chat icon to the callback with the promotion's id and text.
 */
package com.draleto.jameshelpt.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.interfaces.CallbackPromotionsChat;
import com.draleto.jameshelpt.parsermodel.DataPromotion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One child offer of a promotion in the home screen's pager: its picture, and the chat icon that
 * asks for help about it.
 */
public class FragmentOffersDetails extends Fragment {

    private CallbackPromotionsChat callbackPromotionsChat;

    public void setCallBack(CallbackPromotionsChat callback) {
        // May be set before or after the view exists; the click handler reads the field at tap
        // time.
        callbackPromotionsChat = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_offers, container, false);
        // Requires an arguments bundle holding a DataPromotion under this key; without arguments
        // getArguments returns null and this line throws.
        final DataPromotion promotion = getArguments().getParcelable(getString(R.string.LIST_CONTENT_INTO));
        // One placeholder covers loading, an empty address and a failed load; the image is cached
        // in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().displayImage(promotion.getPhotoUrl(), (ImageView) view.findViewById(R.id.ivParent), options);
        view.findViewById(R.id.ivChatPromotions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the tap is ignored.
                if (callbackPromotionsChat != null) {
                    callbackPromotionsChat.senRequestFromPromotions(promotion.getPromotionID(), promotion.getPromotionText());
                }
            }
        });
        return view;
    }
}
