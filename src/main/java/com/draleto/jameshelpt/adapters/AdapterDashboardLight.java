/*
 * Feeds a list view with one row per dashboard indicator. setDataList swaps in the backing list
 * and redraws, and getView inflates or reuses a row and binds the indicator image, its description
 * and the critical flag through a cached Holder. The list starts empty, so the count stays zero
 * until setDataList is called.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.parsermodel.DataDashboardLight;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterDashboardLight extends BaseAdapter {
    private static LayoutInflater inflater = null;
    private String URL = "";
    private ArrayList<DataDashboardLight> listCommunity = new ArrayList<>();
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayOptions;


    /**
     * Needs a context that supplies the layout inflater service. The same context is kept for the
     * Glide loads and the string lookups in getView.
     */
    public AdapterDashboardLight(Context context) {
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageLoader.getInstance();
        mDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }


    @Override
    public int getCount() {
        return listCommunity.size();
    }

    @Override
    public Object getItem(int i) {
        return listCommunity.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id refers to whatever item sits at that index
        // after the next setDataList call.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // A recycled row already carries its Holder in the tag, so inflation and the view lookups
        // run only for rows created here.
        if (view == null) {

            view = inflater.inflate(R.layout.row_dashboard_light, viewGroup, false);
            holder = new Holder(view);
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }
        if (holder != null) {
            DataDashboardLight dataCommunity = listCommunity.get(position);
            if (dataCommunity != null) {
                // Glide loads the indicator image URL into the row icon, replacing any earlier
                // request bound to the same recycled ImageView.
                Glide.with(mContext).load(dataCommunity.getIndicatorImageUrl()).into(holder.ivIndicator);

                if (HelperMethods.checkForValidString(dataCommunity.getIndicatorDescription()))
                    holder.tvIndicatorName.setText(dataCommunity.getIndicatorDescription());

                // The critical flag maps to the localized yes or no string in upper case, so each
                // bound row shows exactly one of the two.
                if (dataCommunity.isCritical())
                    holder.tvCriticalProblemStatus.setText(mContext.getString(R.string.yes).toUpperCase());
                else
                    holder.tvCriticalProblemStatus.setText(mContext.getString(R.string.no).toUpperCase());
            }

        }
        return view;
    }

    /**
     * Keeps the caller's list object itself, not a copy, then notifies observers so the list view
     * redraws with the new count and rows.
     */
    public void setDataList(ArrayList<DataDashboardLight> listCommunityShares) {
        listCommunity = listCommunityShares;
        notifyDataSetChanged();
    }

    /**
     * Holds the three row views, found once per inflated row, so later binds skip the findViewById
     * calls.
     */
    private class Holder {
        private TextView tvCriticalProblemStatus, tvIndicatorName;
        private ImageView ivIndicator;

        Holder(View v) {
            tvCriticalProblemStatus = (TextView) v.findViewById(R.id.tvCriticalProblemStatus);
            tvIndicatorName = (TextView) v.findViewById(R.id.tvIndicatorName);
            ivIndicator = (ImageView) v.findViewById(R.id.ivIndicator);

        }
    }
}
