/*
 * Lists appointments in row_appointment rows, reusing each row's views through a holder kept in
 * the view tag. Each bind clears the text, then fills the subject, the day and month of the
 * appointment time, and a vehicle line made of model, brand and launch year. getCount and getView
 * read the list given to the constructor, so they reflect its current contents.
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
import com.draleto.jameshelpt.parsermodel.DataAppointments;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterAppointment extends BaseAdapter {

    ArrayList<DataAppointments> listAppointment;
    private Context mContext;

    public AdapterAppointment(ArrayList<DataAppointments> listAppointment, Context mContext) {
        this.listAppointment = listAppointment;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listAppointment.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched by position, so position must be below the list size that getCount reported.
        DataAppointments modelAppointment = listAppointment.get(position);
        MyHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_appointment, null);
            holder = new MyHolder();
            holder.tvAppointmentName = ((TextView) convertView.findViewById(R.id.tvAppointmentName));
            holder.tvAppointmentVersion = ((TextView) convertView.findViewById(R.id.tvAppointmentVersion));
            holder.tvDate = ((TextView) convertView.findViewById(R.id.tvDate));
            holder.tvMonth = ((TextView) convertView.findViewById(R.id.tvMonth));
            holder.ivCalendar = ((ImageView) convertView.findViewById(R.id.ivCalendar));

            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        if (holder != null) {

            // Cleared first, as a recycled row may show another appointment.
            holder.tvAppointmentName.setText("");
            holder.tvDate.setText("");
            holder.tvMonth.setText("");
            if (HelperMethods.checkForValidString(modelAppointment.getRequestSubject())) {
                holder.tvAppointmentName.setText(modelAppointment.getRequestSubject());
            }

            if (HelperMethods.checkForValidString(modelAppointment.getAppointmentOn())) {
                try {
                    // The timestamp is parsed by the helper. "dd" gives a two-digit day, "MMMM"
                    // the full month name in the default locale. A parse failure is only printed,
                    // and the date views stay cleared.
                    Date date = HelperMethods.getDateFormattedTSSS(modelAppointment.getAppointmentOn());
                    // Neither format is given a locale, so both use the device's default locale.
                    SimpleDateFormat format = new SimpleDateFormat("dd");
                    holder.tvDate.setText(format.format(date));

                    SimpleDateFormat format1 = new SimpleDateFormat("MMMM");
                    holder.tvMonth.setText(format1.format(date));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Built as model, then a space and the upper-cased brand, then a space and the year in
            // brackets. Model "m1", brand "abc" and year "2015" give "m1 ABC (2015)". Missing
            // parts are skipped, but a missing model leaves a leading space.
            String belowVersionText = "";

            if (HelperMethods.checkForValidString(modelAppointment.getModel())) {
                belowVersionText = modelAppointment.getModel();
            }

            if (HelperMethods.checkForValidString(modelAppointment.getBrand())) {
                belowVersionText = belowVersionText + " " + modelAppointment.getBrand().toUpperCase();
            }

            if (HelperMethods.checkForValidString(modelAppointment.getLaunchYear())) {
                belowVersionText = belowVersionText + " " + "(" + modelAppointment.getLaunchYear() + ")";
            }
            // Set on every bind, even when empty, so a recycled row never keeps another
            // appointment's vehicle line.
            holder.tvAppointmentVersion.setText(belowVersionText);
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class MyHolder {
        TextView tvAppointmentName, tvAppointmentVersion, tvDate, tvMonth;
        ImageView ivCalendar;
    }
}
