/*
 * Shows one vehicle image from a URL as a pager page. onCreate reads the URL from the arguments,
 * and onCreateView inflates the layout, finds the ImageView and asks Universal Image Loader to
 * load the URL with a placeholder shown while loading, on failure or for an empty URI. The image
 * is cached in memory and on disk.
 */
package com.draleto.jameshelpt.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FragmentVehicleSpec extends BaseFragment implements View.OnClickListener {

    private View fragment_view;
    private Context mContext;
    private String imageUrl;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayOptionsProfile;
    private ImageView ivVehicles;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        getExtrasFromIntent();
    }

    private void getExtrasFromIntent() {

        try {
            // A null arguments bundle throws here and is only printed, leaving imageUrl null so
            // prepareViews loads nothing.
            imageUrl = getArguments().getString(mContext.getString(R.string.LIST_CONTENT_INTO));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        fragment_view = inflater.inflate(R.layout.fragment_viewpager_vehicles, container, false);

        initComponents();
        prepareViews();
        setListener();

        return fragment_view;
    }

    @Override
    public void initComponents() {

        ivVehicles = (ImageView) fragment_view.findViewById(R.id.ivVehicles);
    }

    @Override
    public void prepareViews() {

        // An invalid URL skips the load entirely, so the ImageView keeps whatever the layout gave
        // it.
        if (HelperMethods.checkForValidString(imageUrl)) {

            mImageLoader = ImageLoader.getInstance();
            // The loader options are built on each call, only when there is a URL to load.
            mDisplayOptionsProfile = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.placeholder)
                    .showImageOnFail(R.drawable.placeholder)
                    .showImageOnLoading(R.drawable.placeholder)
                    .cacheOnDisk(true).cacheInMemory(true).build();
            // Loading is asynchronous; the placeholder stays until the image arrives or the load
            // fails.
            mImageLoader.displayImage(imageUrl, ivVehicles, mDisplayOptionsProfile);
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

        // Onclicks are handle here
        switch (v.getId()) {
        }
    }
}
