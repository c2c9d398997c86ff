/*
 * Shows the list of dashboard lights fetched from the server and lets the user narrow it to one
 * colour or one category. onCreate wires the views and listeners, then queues a GET request whose
 * response is parsed into listDashboard. prepareDashboardLight then builds the distinct colour and
 * category lists from it and applies the ALL filter. The three tab views either show everything or
 * open a dialog of colours or categories, with isForColor recording which one was opened.
 * onFilterSelected stores the chosen position and rebuilds listDashboardTemp, which holds the rows
 * the adapter was last given, so a tapped row can be opened in DashboardDetailActivity.
 */
package com.draleto.jameshelpt.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.AdapterColorCategory;
import com.draleto.jameshelpt.adapters.AdapterDashboardLight;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.CustomTextView;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.parsermodel.DataDashboardLight;
import com.draleto.jameshelpt.parsermodel.PMDashboard;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This Page is used to show Dashboard light
 *
 */

@SuppressWarnings("ALL")
public class DashboardLightActivity extends BaseActivity implements View.OnClickListener, AdapterColorCategory.Callback {

    /**
     * Marks that nothing is selected. Both selection positions start at this value and are reset
     * to it, and it is what the filter dialog adapter receives when no choice has been made yet.
     */
    private final int NO_ID = -1;
    private Context mContext;
    private ImageView ivBack;
    private CustomTextView tvHeader, tvAll, tvCategory, tvColour;
    /**
     * listDashboard holds every light from the last successful response. listDashboardTemp holds
     * the rows currently shown, so list positions index into it.
     */
    private ArrayList<DataDashboardLight> listDashboard = null, listDashboardTemp = null;
    private AdapterDashboardLight adapter = null;
    private ListView lvDashBoardLight;
    private Dialog dialogRoadside;
    /**
     * isActivityActive is true only between onResume and onPause and gates the server alerts.
     * isForColor records whether the filter dialog was opened for colours or for categories, and
     * is read again when a choice comes back.
     */
    private boolean isActivityActive = false, isForColor;
    /**
     * Distinct non-empty categories and colours in first-seen order, rebuilt on each successful
     * load. The selection positions index into these lists.
     */
    private ArrayList<String> listCategories = new ArrayList<String>();
    private ArrayList<String> listColour = new ArrayList<String>();
    private int selected_color_pos = NO_ID, selected_category_pos = NO_ID;
    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;

    /**
     * Builds the App Indexing view action for this page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("DashboardLight Page") // TODO: Define a title for the content shown.
                // TODO: Make sure this URL is correct.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // client is built in onCreate, which runs before onStart, so it exists here. The index
        // action is started after connecting and is ended before disconnecting in onStop.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_dashboard_light);
        initComponents();
        prepareViews();
        setListener();
        // The request runs asynchronously and its callbacks come later, by which time the adapter
        // from prepareViews is already attached.
        callDashboardLightList();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    @Override
    public void initComponents() {
        lvDashBoardLight = (ListView) findViewById(R.id.lvDashBoardLight);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (CustomTextView) findViewById(R.id.tvHeader);
        tvAll = (CustomTextView) findViewById(R.id.tvAll);
        tvCategory = (CustomTextView) findViewById(R.id.tvCategory);
        tvColour = (CustomTextView) findViewById(R.id.tvColour);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.DashboardLightActivity));
        adapter = new AdapterDashboardLight(mContext);
        lvDashBoardLight.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        tvColour.setOnClickListener(this);

        lvDashBoardLight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, DashboardDetailActivity.class);
                // The row is taken from listDashboardTemp because that list mirrors what the
                // adapter shows. In the ALL case it is a copy of listDashboard in the same order.
                intent.putExtra(DashboardLightActivity.this.getString(R.string.PARAM_DASHBOARD), listDashboardTemp.get(position));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvAll:
                // Filter actions do nothing until a load has produced at least one light. This
                // also keeps empty colour and category lists from being offered.
                if (listDashboard != null && listDashboard.size() > 0) {
                    isForColor = false;
                    updateUIFilter(Filter.ALL);
                }
                break;
            case R.id.tvColour:
                if (listDashboard != null && listDashboard.size() > 0) {
                    isForColor = true;
                    showDialogFilter();
                }
                break;
            case R.id.tvCategory:
                if (listDashboard != null && listDashboard.size() > 0) {
                    isForColor = false;
                    showDialogFilter();
                }
                break;
        }
    }

    /**
     * This method is used to update UI on filter selected
     */
    private void updateUIFilter(Filter filterType) {
        // The temporary list is emptied before every filter, so rows from an earlier filter never
        // carry over into the new result.
        if (listDashboardTemp == null)
            listDashboardTemp = new ArrayList<DataDashboardLight>();
        else
            listDashboardTemp.clear();
        switch (filterType) {
            case ALL:
                selectAll();
                if (adapter != null) {
                    // A new copy rather than the same reference, so a later clear() for another
                    // filter does not empty listDashboard, which the adapter is given here.
                    this.listDashboardTemp = new ArrayList<DataDashboardLight>(listDashboard);
                    adapter.setDataList(listDashboard);
                }
                break;
            case COLOUR:
                selectColor();
                // Example: with listColour ["Red", "Amber"] and selected_color_pos 1, each light
                // whose colour equals "Amber" ignoring case is kept, so "AMBER" matches too.
                if (listDashboard != null && listDashboard.size() > 0 && selected_color_pos != NO_ID) {
                    for (DataDashboardLight object : listDashboard) {
                        // An empty result is a valid outcome and shows an empty list. A light
                        // without a colour matches none.
                        if (listColour.get(selected_color_pos).equalsIgnoreCase(object.getIndicatorColor()))
                            listDashboardTemp.add(object);
                    }
                }
                if (adapter != null) {
                    adapter.setDataList(listDashboardTemp);
                }
                break;
            case CATEGORY:
                selectCategory();
                if (listDashboard != null && listDashboard.size() > 0 && selected_category_pos != NO_ID) {
                    for (DataDashboardLight object : listDashboard) {
                        // Categories match ignoring case as well. A light whose category is null
                        // matches no selection.
                        if (listCategories.get(selected_category_pos).equalsIgnoreCase(object.getIndicatorCatagory()))
                            listDashboardTemp.add(object);
                    }
                }
                if (adapter != null) {
                    adapter.setDataList(listDashboardTemp);
                }
                break;
        }
    }

    private void selectAll() {
        // Clearing both positions means the next dialog opens with no row marked as chosen.
        selected_color_pos = NO_ID;
        selected_category_pos = NO_ID;
        setFilterToDefault();
        tvCategory.setTextColor(getResources().getColor(R.color.greenAppTheme));
        tvColour.setTextColor(getResources().getColor(R.color.greenAppTheme));

        tvAll.setTextColor(getResources().getColor(R.color.white));
        setBackgroundDrawable(tvAll, R.drawable.round_corner_left_green);
    }

    private void selectColor() {
        setFilterToDefault();
        tvAll.setTextColor(getResources().getColor(R.color.greenAppTheme));
        tvCategory.setTextColor(getResources().getColor(R.color.greenAppTheme));
        tvColour.setTextColor(getResources().getColor(R.color.white));
        // The colour tab gets a flat theme colour, while the All and Category tabs get rounded
        // drawables.
        tvColour.setBackgroundColor(mContext.getResources().getColor(R.color.greenAppTheme));
    }

    private void selectCategory() {
        setFilterToDefault();
        tvAll.setTextColor(getResources().getColor(R.color.greenAppTheme));
        tvColour.setTextColor(getResources().getColor(R.color.greenAppTheme));
        tvCategory.setTextColor(getResources().getColor(R.color.white));
        setBackgroundDrawable(tvCategory, R.drawable.round_corner_right_green);
    }

    private void setFilterToDefault() {
        // Every tab background is cleared first, so only the tab restyled after this call ends up
        // highlighted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvColour.setBackground(null);
            tvAll.setBackground(null);
            tvCategory.setBackground(null);
        } else {
            tvColour.setBackgroundDrawable(null);
            tvAll.setBackgroundDrawable(null);
            tvCategory.setBackgroundDrawable(null);
        }
    }

    private void setBackgroundDrawable(TextView tv, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Context.getDrawable(int) exists only from API 21, so older devices go through
            // Resources.getDrawable instead.
            tv.setBackground(getDrawable(id));
        } else {
            tv.setBackgroundDrawable(mContext.getResources().getDrawable(id));
        }
    }

    /**
     * This method is used to call webservice to get the dashboard lights
     */
    private void callDashboardLightList() {
        // Without a network only an alert is shown and no request is made. The list then stays
        // empty and the filter tabs stay inactive.
        if (HelperMethods.checkNetwork(mContext)) {
            ProgressHUD.show(mContext, "", false, false, null);
            HelperLog.d("callDashboardLightList", AppServiceUrls.BASE_URL + AppServiceUrls.URL_DASHBOARD_LIGHT);
            HashMap<String, String> headers = new HashMap<String, String>();
            // The stored user token is read from preferences at request time and sent as the
            // userAuthToken header. The same map is passed to the constructor and again through
            // setHeader below.
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
            CustomStringRequest request = new CustomStringRequest(Request.Method.GET, AppServiceUrls.BASE_URL
                    + AppServiceUrls.URL_DASHBOARD_LIGHT, null, headers, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The progress overlay is dismissed on both the success and the error path, so
                    // it does not stay on screen after either outcome.
                    ProgressHUD.dismissDialog();
                    HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                    parseResponseFeedback(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ProgressHUD.dismissDialog();
                    String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            });
            request.setHeader(headers);
            MyApplication.getInstance().addToRequestQueue(request);
        } else {
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
        }
    }

    /**
     * This method is used to parse service response
     */
    private void parseResponseFeedback(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMDashboard modelPMGetRequests = gson.fromJson(jsonObject,
                        PMDashboard.class);
                if (listDashboard == null)
                    listDashboard = new ArrayList<DataDashboardLight>();
                // The old list is emptied before the status is checked. Any reply other than "200"
                // therefore leaves listDashboard empty, and the filter tabs stop responding.
                listDashboard.clear();
                if (modelPMGetRequests != null && (modelPMGetRequests.getStatus().equals("200"))) {
                    // On "200" the field is replaced by the response's own list; nothing is copied
                    // into the cleared one.
                    listDashboard = modelPMGetRequests.getData();
                    prepareDashboardLight();
                } else if (modelPMGetRequests != null && (modelPMGetRequests.getStatus().equals("400") || modelPMGetRequests.getStatus().equals("500"))) {
                    // Alerts are shown only while the activity is resumed, since the response can
                    // arrive after the user has left the screen. A "401" uses the session-expired
                    // alert instead of the plain one.
                    if (isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + modelPMGetRequests.getMessage());

                    }
                } else if (modelPMGetRequests != null && (modelPMGetRequests.getStatus().equals("401"))) {
                    if (isActivityActive) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + modelPMGetRequests.getMessage());

                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or from the status checks is only printed. No message
                // reaches the user.
                e.printStackTrace();
            }
        }
    }

    /**
     * This method is used to collect the distinct categories and colours and show all lights
     */
    private void prepareDashboardLight() {
        // Example: lights coloured "Red", "red" and "Amber" give listColour ["Red", "red",
        // "Amber"], because contains is case-sensitive. Filtering ignores case, so choosing either
        // red entry shows both red lights.
        if (adapter != null) {
            listCategories.clear();
            listColour.clear();
            for (DataDashboardLight object : listDashboard) {
                if (HelperMethods.checkForValidString(object.getIndicatorCatagory()) && !listCategories.contains(object.getIndicatorCatagory()))
                    listCategories.add(object.getIndicatorCatagory());

                if (HelperMethods.checkForValidString(object.getIndicatorColor()) && !listColour.contains(object.getIndicatorColor()))
                    listColour.add(object.getIndicatorColor());
            }
            // Showing all lights also resets both selections and the tab styling through
            // selectAll.
            updateUIFilter(Filter.ALL);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity with CLEAR_TOP, which removes activities above it, and
        // then finishes this one instead of popping the stack.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showDialogFilter() {
        try {
            // A new dialog is built on every open and kept in dialogRoadside, so onFilterSelected
            // can dismiss it.
            dialogRoadside = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            dialogRoadside.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            View view = getLayoutInflater().inflate(R.layout.dialog_roadside, null);
            dialogRoadside.setContentView(view);
            dialogRoadside.setCanceledOnTouchOutside(false);
            ListView lvFiter = (ListView) view.findViewById(R.id.lvRoadSide);
            TextView tvHeader = (TextView) view.findViewById(R.id.tvHeader);
            ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);

            AdapterColorCategory adapterFilter = new AdapterColorCategory(mContext);
            if (isForColor) {
                tvHeader.setText(getString(R.string.select_color));
                // The current selection is passed so the adapter can mark it. It is NO_ID when
                // nothing is chosen.
                adapterFilter.setDataList(listColour, selected_color_pos);
            } else {
                tvHeader.setText(getString(R.string.select_category));
                adapterFilter.setDataList(listCategories, selected_category_pos);
            }
            lvFiter.setAdapter(adapterFilter);
            lvFiter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A row tap here only dismisses the dialog. No position is stored and no
                    // filter is applied at this point.
                    if (dialogRoadside.isShowing()) {
                        dialogRoadside.dismiss();
                    }

                }
            });

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogRoadside.isShowing()) {
                        dialogRoadside.dismiss();
                    }
                }
            });
            dialogRoadside.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only logged, and the dialog may
            // not appear.
            Log.e("", "" + e);
        }
    }

    @Override
    public void onFilterSelected(int position) {
        // dialogRoadside is the last dialog built by showDialogFilter. It is dismissed if still
        // open, before the list is refiltered.
        if (dialogRoadside.isShowing()) {
            dialogRoadside.dismiss();
        }
        // Both positions are reset first, so at most one filter, colour or category, is active at
        // a time. isForColor decides which one receives the position.
        selected_color_pos = NO_ID;
        selected_category_pos = NO_ID;
        if (isForColor) {
            selected_color_pos = position;
            updateUIFilter(Filter.COLOUR);
        } else {
            selected_category_pos = position;
            updateUIFilter(Filter.CATEGORY);
        }
    }

    private enum Filter {ALL, COLOUR, CATEGORY}
}
