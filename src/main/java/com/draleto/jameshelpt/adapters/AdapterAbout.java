/*
 * Lists an array of titles, one row_about row each, reusing rows through a holder kept in the view
 * tag. A count badge can appear only on the last row, and only when the count set through
 * setCountReview is above zero.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draleto.jameshelpt.R;

public class AdapterAbout extends BaseAdapter {

    String[] listAbout;
    private Context mContext;
    /**
     * Starts at 0, so the badge stays hidden until a positive count is set. Setting it does not
     * redraw the list; the new value appears the next time getView runs for the last row.
     */
    private int countReview = 0;

    public AdapterAbout(Context mContext, String[] listAbout) {
        this.listAbout = listAbout;
        this.mContext = mContext;
    }

    public void setCountReview(int countReview) {
        this.countReview = countReview;
    }

    @Override
    public int getCount() {
        return listAbout.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_about, null);
            holder = new MyHolder();
            holder.tvCount = ((TextView) convertView.findViewById(R.id.tvCount));
            holder.tvTitle = ((TextView) convertView.findViewById(R.id.tvTitle));
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.tvTitle.setText(listAbout[position]);
            // Every branch sets the badge visibility, so a recycled view that last showed the
            // final row does not carry its badge into another position.
            if (position == listAbout.length - 1) {
                if (countReview > 0) {
                    holder.tvCount.setText("" + countReview);
                    holder.tvCount.setVisibility(View.VISIBLE);
                } else {
                    holder.tvCount.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.tvCount.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return listAbout[position];
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply their positions.
        return position;
    }

    private class MyHolder {
        TextView tvTitle, tvCount;
    }
}
