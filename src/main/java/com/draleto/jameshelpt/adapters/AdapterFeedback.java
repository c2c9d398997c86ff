/*
 * Renders feedback items as rows of the branches layout, reading the list passed to the
 * constructor on every getCount and getView call. For each position it reuses or inflates a row,
 * caches its text views in MyHolder, and binds the subject, the reformatted review date, a count
 * badge and a background colour picked from the read flag. A row without a review date hides the
 * date label and shows the badge, while a row with one shows the date and drops the badge.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.parsermodel.DataFeedback;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AdapterFeedback extends BaseAdapter {
    ArrayList<DataFeedback> listFeedback;
    private Context mContext;


    /**
     * Stores the list reference as given, so later changes the caller makes to that list show up
     * on the next redraw.
     */
    public AdapterFeedback(ArrayList<DataFeedback> data, Context contextOther) {
        listFeedback = data;
        mContext = contextOther;
    }

    @Override
    public int getCount() {
        return listFeedback.size();
    }


    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View row = view;
        final DataFeedback modelFeedback = listFeedback.get(position);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        MyHolder holder;
        // New rows are inflated without a parent, and the holder with its four text views is
        // attached as the tag so recycled rows skip the lookups.
        if (row == null) {
            row = inflater.inflate(R.layout.row_branches, null);
            holder = new MyHolder();


            holder.tvAppointmentName = (TextView) row
                    .findViewById(R.id.tvAppointmentName);
            holder.tvLastVisit = (TextView) row.findViewById(R.id.tvLastVisit);

            holder.tvLastVisitDate = (TextView) row
                    .findViewById(R.id.tvLastVisitDate);

            holder.tvCount = (TextView) row.findViewById(R.id.tvCount);


            row.setTag(holder);
        } else {
            holder = (MyHolder) row.getTag();
        }

        if (holder != null) {

            // Label text and visibility are reset on every bind because a recycled row may still
            // have the label hidden from an earlier item without a date.
            holder.tvLastVisit.setText(mContext.getString(R.string.judgedBy));
            // Any parse or format failure is printed and the date text stays cleared. The rest
            // of the row still binds.
            holder.tvLastVisit.setVisibility(View.VISIBLE);
            holder.tvLastVisitDate.setText("");
            try {

                // A valid review date is parsed by the helper and printed again as day, month and
                // year joined by dashes in the device locale. Without one, the label becomes
                // invisible, which keeps its space in the layout.
                if (HelperMethods.checkForValidString(modelFeedback.getReviewDate())) {
                    Date date = HelperMethods.getDateFormattedTSSS(modelFeedback.getReviewDate());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    String formattedDate = dateFormat.format(date);
                    holder.tvLastVisitDate.setText(formattedDate);
                } else
                    holder.tvLastVisit.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (HelperMethods.checkForValidString(modelFeedback.getRequestSubject()))
                holder.tvAppointmentName.setText(modelFeedback.getRequestSubject());

            // Badge and date never show together: no review date shows the badge with the fixed
            // text 1, and a review date removes the badge from the layout with GONE.
            if (!HelperMethods.checkForValidString(modelFeedback.getReviewDate())) {
                holder.tvCount.setVisibility(View.VISIBLE);
                holder.tvCount.setText("1");
            } else
                holder.tvCount.setVisibility(View.GONE);

            // Only the string false, in any letter case, selects the grey background; null or any
            // other value gives white.
            if (modelFeedback.getResponseRead() != null && modelFeedback.getResponseRead().equalsIgnoreCase("false")) {
                row.setBackgroundColor(mContext.getResources().getColor(R.color.greyMsgBackground));
            } else
                row.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        return row;
    }

    private class MyHolder {
        TextView tvAppointmentName, tvLastVisit, tvCount, tvLastVisitDate;
    }
}
