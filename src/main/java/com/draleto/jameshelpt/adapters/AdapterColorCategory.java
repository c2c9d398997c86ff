/*
 * Shows a list of strings sorted case-insensitively, with one row marked by a check icon, and
 * reports row taps to the hosting context through Callback. setDataList must be called before the
 * list is laid out, since getCount reads listData directly. A tap hides the remembered check,
 * shows the tapped row's check and reports the row position. selectedPosition itself changes only
 * through setDataList.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.jameshelpt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AdapterColorCategory extends BaseAdapter
{
    private ArrayList<String> listData;
    private Context mContext;
    private Callback callback;
    private int selectedPosition = -1;
    private ImageView preImageView;

    public AdapterColorCategory (Context context) {
        mContext = context;
        // The context must implement Callback, or the cast throws ClassCastException at
        // construction.
        callback = (Callback)context;
    }

    /**
     * Sorts the caller's list in place, so selectedPosition indexes the sorted order; for example
     * ["red", "Blue"] becomes ["Blue", "red"] and 0 marks "Blue".
     */
    public void setDataList (ArrayList<String> list, int selectedPosition) {
        this.listData = list;
        this.selectedPosition = selectedPosition;

        Collections.sort(this.listData, new Comparator<String>()
        {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final String fieldValue = listData.get(position);

        LayoutInflater mLayoutInflator = LayoutInflater.from(mContext);

        MyHolder viewHolder;

        if (convertView == null)
        {
            convertView = mLayoutInflator.inflate(R.layout.row_color_category, parent, false);
            viewHolder = new MyHolder (convertView);
            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (MyHolder)convertView.getTag();

        if (viewHolder != null)
        {
            viewHolder.tvFieldValue.setText(fieldValue);

            if (selectedPosition == position)
            {
                viewHolder.ivCheck.setVisibility(View.VISIBLE);
                // Remembers the visible check icon so the next tap can hide it.
                preImageView = viewHolder.ivCheck;
            }
            else
            {
                viewHolder.ivCheck.setVisibility(View.GONE);
                // Forgotten only when this recycled row was the one remembered.
                if (preImageView == viewHolder.ivCheck)
                    preImageView = null;
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if (preImageView != null)
                        preImageView.setVisibility(View.GONE);

                    // The clicked view's tag is the holder stored when the row was inflated.
                    MyHolder holderTemp = (MyHolder)view.getTag();
                    holderTemp.ivCheck.setVisibility(View.VISIBLE);
                    preImageView = holderTemp.ivCheck;

                    callback.onFilterSelected (position);
                }
            });
        }

        return convertView;
    }

    private class MyHolder
    {
        private TextView tvFieldValue;
        private ImageView ivCheck;

        MyHolder (View v)
        {
            ivCheck = (ImageView)v.findViewById(R.id.ivCheck);
            tvFieldValue = (TextView)v.findViewById(R.id.tvFieldValue);
        }
    }

    public interface Callback {
        void onFilterSelected(int pos);
    }
}
