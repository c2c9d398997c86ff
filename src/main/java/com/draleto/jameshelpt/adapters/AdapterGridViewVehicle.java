/*
 * Backs the photo grid inside each vehicle row of AdapterMyVehicle. The constructor takes the
 * vehicle's album list and may append one blank entry to it, and getView draws every entry but the
 * last as a photo, marking the profile picture, and the last as the add-photo cell. The list
 * object is shared with the caller, so the appended entry also counts in the sizes
 * AdapterMyVehicle checks, and its grid click handler treats the last index as the add cell in the
 * same way.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.parsermodel.UserVehicleAlbum;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterGridViewVehicle extends BaseAdapter {
    int iterator = 0;
    private ArrayList<UserVehicleAlbum> listResource;
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayOptionsProfile;

    public AdapterGridViewVehicle(Context context, ArrayList<UserVehicleAlbum> data) {
        listResource = data;
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        // The placeholder drawable covers loading, failure and a missing URI, so a cell shows it
        // until its photo arrives or when none can be loaded.
        mDisplayOptionsProfile = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.placeholder_small)
                .showImageOnFail(R.drawable.placeholder_small)
                .showImageOnLoading(R.drawable.placeholder_small)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .cacheInMemory(true)
                .build();

        int size = listResource.size();

        // append an empty entry that acts as the "add photo" cell
        if (size > 0) {
            // The blank entry is added only when the list is non-empty and its current last entry
            // has a photo URL and a valid album ID. An empty list stays empty and the grid has no
            // cells; otherwise, when the check fails, the existing last entry takes the add-cell
            // slot.
            if (listResource.get(listResource.size() - 1).getPhotoUrl() != null && HelperMethods.checkForValidString(listResource.get(listResource.size() - 1).getAlbumID())) {
                listResource.add(new UserVehicleAlbum());
            }
        }
    }

    @Override
    public int getCount() {
        return listResource.size();
    }

    @Override
    public Object getItem(int i) {
        return listResource.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void notifyDataSetChanged() {
        iterator = 0;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A fresh row is inflated on every call and the recycled view is not used, so the three
        // visibility settings below give each cell its starting state.
        View row = inflater.inflate(R.layout.row_vehicles, null);
        ImageView iv = (ImageView) row.findViewById(R.id.ivVehicle);
        ImageView ivIsProfile = (ImageView) row.findViewById(R.id.ivIsProfile);
        FrameLayout flContent = (FrameLayout) row.findViewById(R.id.flContent);
        FrameLayout flContentAdd = (FrameLayout) row.findViewById(R.id.flContentAdd);
        flContent.setVisibility(View.VISIBLE);
        ivIsProfile.setVisibility(View.GONE);
        flContentAdd.setVisibility(View.GONE);
        // The last index always becomes the add-photo cell, whatever that entry holds. With three
        // photos plus the appended blank, positions 0 to 2 show photos and position 3 shows the
        // add cell.
        if (position == listResource.size() - 1) {
            flContent.setVisibility(View.GONE);
            flContentAdd.setVisibility(View.VISIBLE);
        } else {
            UserVehicleAlbum modelApp = listResource.get(position);
            HelperLog.d("" + position, "" + modelApp.getPhotoUrl());
            mImageLoader.displayImage(modelApp.getPhotoUrl(), iv, mDisplayOptionsProfile);
            // A profile flag of 1 reveals the profile marker over this photo; every other photo
            // keeps it GONE from the defaults above.
            if(modelApp.getIsProfileImage().equalsIgnoreCase("1"))
                ivIsProfile.setVisibility(View.VISIBLE);
        }
        return row;
    }

    private class MyHolder {
        ImageView ivVehicle, ivVehicleAdd;
    }
}
