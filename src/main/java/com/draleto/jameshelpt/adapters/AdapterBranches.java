/*
 * Lists branches in row_branches rows, reusing each row's views through a holder kept in the view
 * tag. Each row shows the branch name and the date of the last visit as a two-digit day, month and
 * four-digit year. The date view is hidden when the completion date is not a valid string.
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
import com.draleto.jameshelpt.parsermodel.DataBranches;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AdapterBranches extends BaseAdapter {

    ArrayList<DataBranches> listBranch;
    private Context mContext;

    public AdapterBranches(ArrayList<DataBranches> listBranch, Context mContext) {
        this.listBranch = listBranch;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listBranch.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched by position, so position must be below the size getCount reported.
        DataBranches modeBranch = listBranch.get(position);
        MyHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_branches, null);
            holder = new MyHolder();
            holder.tvAppointmentName = ((TextView) convertView.findViewById(R.id.tvAppointmentName));
            holder.tvLastVisitDate = ((TextView) convertView.findViewById(R.id.tvLastVisitDate));
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        if (holder != null) {

            // The name is only written when it is a valid string; otherwise the view keeps its
            // current text.
            if (HelperMethods.checkForValidString(modeBranch.getBranchName())) {
                holder.tvAppointmentName.setText(modeBranch.getBranchName());
            }
            try {
                if (HelperMethods.checkForValidString(modeBranch.getCompletedDate())) {
                    Date date = HelperMethods.getDateFormattedTSSS(modeBranch.getCompletedDate());
                    // Unlike the other adapters, the format names the default locale explicitly.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    holder.tvLastVisitDate.setText(format.format(date));
                    holder.tvLastVisitDate.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the date's space in the layout, so rows with and without a
                    // date keep the same shape.
                    holder.tvLastVisitDate.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return listBranch.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply their positions.
        return position;
    }

    private class MyHolder {
        TextView tvAppointmentName, tvLastVisitDate;
        ImageView ivNext;
    }
}
