/*
 * Shows the user's appointments as a list under a calendar header. onCreate finds the views,
 * starts the spinner animation and sends an authenticated GET request. A Gson-parsed response with
 * status "200" replaces listAppointment and rebuilds the header and adapter, but only while the
 * activity is resumed; onResume rebuilds again if data is already present, so a response that
 * arrived while paused is drawn on return. The header calendar marks every parsed appointment date
 * plus today. The static CalendarPagerAdapter.isAddedExternally flag records whether today was
 * added only as a marker, and onDestroy resets it.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.AdapterAppointment;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.parsermodel.DataAppointments;
import com.draleto.jameshelpt.parsermodel.PMGetAppointments;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;
import com.prolificinteractive.materialcalendarview.CalendarPagerAdapter;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AppointmentActivity extends BaseActivity implements View.OnClickListener{

    private ListView				lvAppointment   = null;
    private ArrayList<DataAppointments> listAppointment = null;
    private AdapterAppointment      adapterAppointment  = null;
    private ImageView				ivBack              = null;
    private TextView				tvHeader            = null;
    private Context					mContext            = null;
    private ImageView				spinnerImageView	= null;
    private ViewGroup 				header              = null;
    private MaterialCalendarView 	calendarView        = null;
    /**
     * True only between onResume and onPause; the response handler checks it so it does not redraw
     * the list or open dialogs while the activity is not in the foreground.
     */
    private boolean                 isActivityActive    = false;
    //---------------------------------------------------------------------------
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_appointment);
        initComponents();
        prepareViews();
        setListener();
        // Sent last, after the spinner's click listener has started its animation, so the spinner
        // is already animating when the request makes it visible.
        callGetAppointments();
    }
    //---------------------------------------------------------------------------
    @Override
    public void initComponents() {
        lvAppointment   = (ListView) findViewById(R.id.lvAppointment);
        ivBack          = (ImageView) findViewById(R.id.ivBack);
        tvHeader        = (TextView) findViewById(R.id.tvHeader);
        spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);
    }
    //---------------------------------------------------------------------------
    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.AppointmentActivity));
        setHeaderViewOfList();
    }
    //---------------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
        // On the first start the list is still empty, so this does nothing; on later resumes it
        // redraws with any appointments loaded while paused.
        prepareAppointments();
    }
    //---------------------------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;
    }
    //---------------------------------------------------------------------------
    private void setHeaderViewOfList() {
        // Keeps the list non-null so the size checks and the adapter below work before the first
        // response.
        if(listAppointment == null) {
            listAppointment = new ArrayList<>();
        }
        // Removes the previous header first; otherwise each rebuild would stack another calendar
        // above the list.
        if(header != null){
            lvAppointment.removeHeaderView(header);
        }
        LayoutInflater inflater = getLayoutInflater();
        header = (ViewGroup) inflater.inflate(R.layout.header_appointment, lvAppointment, false);
        MaterialCalendarView calendarView =(MaterialCalendarView) header.findViewById(R.id.calendarView);
        calendarView.setWeekDayLabels(R.array.month_array);
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        calendarView.setSelectionColor(mContext.getResources().getColor(R.color.greenAppTheme));
        calendarView.setWeekDayTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_WeekDay);
        if(listAppointment != null && listAppointment.size() > 0) {
            Date today = new Date(System.currentTimeMillis());
            boolean containsToday = false;
            // One slot more than the appointment count, reserved for today. Example: 3
            // appointments, none today, gives length 4 with today at index 3. Unused slots and
            // slots whose date failed to parse stay null.
            Date[] dateArray = new Date[listAppointment.size() + 1];
            for (int i = 0; i < listAppointment.size(); i++) {
                try {
                    Date date = HelperMethods.getDateFormattedTSSS(listAppointment.get(i).getAppointmentOn());
                    dateArray[i] = date;
                    // Matches by year, month and day only, so any time on today's date counts as
                    // today.
                    if (date.getYear() == today.getYear() && date.getMonth() == today.getMonth() && date.getDate() == today.getDate()) {
                        containsToday = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The flag is true when today is in the array only as an added marker, not as an
            // appointment date.
            if (!containsToday) {
                CalendarPagerAdapter.isAddedExternally = true;
                dateArray[listAppointment.size()] = today;
            } else {
                CalendarPagerAdapter.isAddedExternally = false;
            }
            calendarView.setMultipleSelectedDate(dateArray);
            calendarView.invalidate();
        }else{
            // Empty list: a one-element array holding only today, with the flag set to true.
            Date[] dateArray = new Date[listAppointment.size() + 1];
            CalendarPagerAdapter.isAddedExternally = true;
            dateArray[listAppointment.size()] = new Date(System.currentTimeMillis());
            calendarView.setMultipleSelectedDate(dateArray);
            calendarView.invalidate();
        }
        // Added as non-selectable; it takes list position 0, which is why item clicks subtract
        // one.
        lvAppointment.addHeaderView(header, null, false);
        // A new adapter is built on each rebuild, bound to whatever list object listAppointment
        // refers to now.
        adapterAppointment = new AdapterAppointment(listAppointment, mContext);
        lvAppointment.setAdapter(adapterAppointment);
    }
    //---------------------------------------------------------------------------
    @Override
    public void setListener() {
        ProgressHUD.dismissDialog();
        ivBack.setOnClickListener(this);
        spinnerImageView.setOnClickListener(this);
        // Goes through onClick, which starts the frame animation on the spinner's background.
        spinnerImageView.performClick();
        lvAppointment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AppointmentDetailsActivity.class);
                // Position counts the header at 0, so position - 1 is the index into
                // listAppointment.
                intent.putExtra(getString(R.string.PARAM_REQUEST_ID), listAppointment.get(position - 1).getRequestID());
                mContext.startActivity(intent);
            }
        });
    }
    //---------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.spinnerImageView:
                // Starts the frame animation held in the spinner's background drawable.
                AnimationDrawable frameAnimation = (AnimationDrawable) spinnerImageView.getBackground();
                frameAnimation.start();
                break;
        }
    }
    //---------------------------------------------------------------------------
    private void prepareAppointments() {
        // Rebuilds only when there is data; the empty state was already drawn by prepareViews.
        if(listAppointment != null && listAppointment.size() > 0) {
            setHeaderViewOfList();
        }
    }
    //---------------------------------------------------------------------------
    /*
     * Call Get Appointments Service
     */
    private void callGetAppointments() {
        // Without a network, an alert is shown and no request is sent.
        if (HelperMethods.checkNetwork(mContext)) {
            spinnerImageView.setVisibility(View.VISIBLE);
            HelperLog.d("callGetAppointments", AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_APPOINTMENTS);
            HashMap<String, String> headers = new HashMap<>();
            // Falls back to an empty token when none has been saved.
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));

            // Initialize a new StringRequest
            CustomStringRequest request = new CustomStringRequest(Request.Method.GET, AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_APPOINTMENTS,
                    null, headers, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The spinner is hidden on both success and error before handling the result.
                    spinnerImageView.setVisibility(View.GONE);
                    HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                    parseResponseGetAppointments(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    spinnerImageView.setVisibility(View.GONE);
                    String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            });
            request.setHeader(headers);
            // Disables Volley's cache so each call gets a fresh server response instead of a
            // stored one.
            request.setShouldCache(false);
            // Add StringRequest to the RequestQueue
            MyApplication.getInstance().addToRequestQueue(request);
        } else {
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
        }
    }
    //---------------------------------------------------------------------------
    /*
     * Parse Response of Get Appointments service
     */
    private void parseResponseGetAppointments(String jsonObject) {
        // Nothing is parsed or shown when the helper rejects the response string.
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMGetAppointments modelPMGetAppoint = gson.fromJson(jsonObject.toString(), PMGetAppointments.class);
                // Status is compared as a string. "200" stores the data, "400" or "500" shows the
                // server message, and "401" shows the session-expired alert. Any other status is
                // ignored, and malformed JSON or a null status ends in the catch block.
                if (modelPMGetAppoint != null && modelPMGetAppoint.getStatus().equals("200")) {
                    listAppointment = modelPMGetAppoint.getData();
                    // If paused, the list is only stored here and onResume draws it later.
                    if(isActivityActive){
                        prepareAppointments();
                    }
                } else if (modelPMGetAppoint != null && (modelPMGetAppoint.getStatus().equals("400") || modelPMGetAppoint.getStatus().equals("500"))) {
                    if(isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + modelPMGetAppoint.getMessage());
                    }
                } else if (modelPMGetAppoint != null && modelPMGetAppoint.getStatus().equals("401")) {
                    if(isActivityActive) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + modelPMGetAppoint.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //---------------------------------------------------------------------------
    @Override
    protected void onDestroy() {
        // Resets the shared static flag so today's marker state does not carry over to another
        // calendar after this activity is gone.
        CalendarPagerAdapter.isAddedExternally = false;
        super.onDestroy();
    }
}
