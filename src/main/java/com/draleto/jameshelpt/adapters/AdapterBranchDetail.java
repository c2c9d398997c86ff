/*
 * Lists a branch's service history in row_branch_history rows, reusing each row's views through a
 * holder kept in the view tag. Each row shows the request subject, a vehicle line of model, brand
 * and year, and the completion date and time. Tapping the pricing text opens InvoiceActivity with
 * the row's invoice path. The formatted completion date reaches that click handler through the
 * pricing view's tag, which getView sets on each bind.
 */
package com.draleto.jameshelpt.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.activities.InvoiceActivity;
import com.draleto.jameshelpt.models.BranchDetail;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterBranchDetail extends BaseAdapter {

    ArrayList<BranchDetail> listBranchHistory;
    private Context mContext;

    public AdapterBranchDetail(ArrayList<BranchDetail> listBranchHistory, Context mContext) {
        this.listBranchHistory = listBranchHistory;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listBranchHistory.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BranchDetail modelBranchHistory = listBranchHistory.get(position);
        MyHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_branch_history, null);
            holder = new MyHolder();
            holder.tvDetailsPricing = ((TextView) convertView.findViewById(R.id.tvDetailsPricing));
            holder.tvAppointmentName = ((TextView) convertView.findViewById(R.id.tvAppointmentName));
            holder.tvDate = ((TextView) convertView.findViewById(R.id.tvDate));
            holder.tvAppointmentVersion = ((TextView) convertView.findViewById(R.id.tvAppointmentVersion));
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        if (holder != null) {

            if (HelperMethods.checkForValidString(modelBranchHistory.getRequestSubject())) {
                holder.tvAppointmentName.setText(modelBranchHistory.getRequestSubject());
            }

            // Same composition as the appointment rows: model, a space and the upper-cased brand,
            // then a space and the year in brackets. "m1", "abc" and "2015" give "m1 ABC (2015)".
            String belowVersionText = "";

            if (HelperMethods.checkForValidString(modelBranchHistory.getModel())) {
                belowVersionText = modelBranchHistory.getModel();
            }

            if (HelperMethods.checkForValidString(modelBranchHistory.getBrand())) {
                belowVersionText = belowVersionText + " " + modelBranchHistory.getBrand().toUpperCase();
            }

            if (HelperMethods.checkForValidString(modelBranchHistory.getLaunchYear())) {
                belowVersionText = belowVersionText + " " + "(" + modelBranchHistory.getLaunchYear() + ")";
            }
            holder.tvAppointmentVersion.setText(belowVersionText);

            // The text becomes "dd-MM-yyyy", then the lower-cased "to" string, "HH:mm" and the
            // hours string, e.g. "…-2018 to 14:30 hours". A parse failure is only printed and
            // leaves the date text and the tag cleared.
            holder.tvDate.setText("");
            // The tag is reset on each bind, so a reused row without a valid completion date hands
            // an empty message to the invoice screen, not a stale one.
            holder.tvDetailsPricing.setTag(null);
            try {
                if (HelperMethods.checkForValidString(modelBranchHistory.getCompletedDate())) {
                    Date date = HelperMethods.getDateFormattedTSSS(modelBranchHistory.getCompletedDate());
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    holder.tvDate.setText(format.format(date));
                    // The tag holds only the "dd-MM-yyyy" part, without the time suffix added
                    // below.
                    holder.tvDetailsPricing.setTag(format.format(date));

                    SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
                    // The "to" resource is lower-cased using the default locale before it is
                    // joined in.
                    holder.tvDate.append(" " + mContext.getString(R.string.to).toLowerCase() + " " + format1.format(date) + " " + mContext.getString(R.string.hours_small));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A new listener replaces the old one on each bind. It captures this call's position, and
        // reads the invoice path from the list when the tap happens, not when the row is bound.
        holder.tvDetailsPricing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InvoiceActivity.class);
                intent.putExtra(mContext.getString(R.string.PARAM_URL), listBranchHistory.get(position).getInvoicePath());
                // The message extra is the tagged date string, or an empty string when there is no
                // tag.
                intent.putExtra(mContext.getString(R.string.PARAM_MSG), v.getTag() != null ? v.getTag().toString() : "");
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Unlike the appointment adapter, this returns the actual row item.
        return listBranchHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class MyHolder {
        TextView tvAppointmentName, tvAppointmentVersion, tvDate, tvDetailsPricing;
    }
}
