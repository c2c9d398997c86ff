/*
 * Fetches the user's branches with a Volley GET carrying the stored user token and lists them.
 * Tapping a row opens BranchDetailActivity with every branch ID and the tapped index. onCreate
 * sets up the views with the no-record text showing, then sends the request. Gson parses the
 * response into PMBranches, and the status code decides what happens next. isActivityActive, set
 * in onResume and cleared in onPause, decides whether results are drawn or dialogs shown right
 * away. A 200 list that arrives while paused is kept in listBranches and drawn by the next
 * onResume.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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
import com.draleto.jameshelpt.adapters.AdapterBranches;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.parsermodel.DataBranches;
import com.draleto.jameshelpt.parsermodel.PMBranches;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.util.ArrayList;
import java.util.HashMap;

public class BranchesActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView ivBack;
    private TextView tvHeader, tvNoRecord;
    private ListView lvBranches;
    /**
     * Stays null until a 200 response is parsed. onResume and the row click both read it.
     */
    private ArrayList<DataBranches> listBranches = null;
    private ImageView spinnerImageView;
    private boolean isActivityActive = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_branches);
        initComponents();
        prepareViews();
        setListener();
        // The request is sent last, after the listeners are set and the spinner animation has
        // started.
        callGetChatsService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
        // Draws a list that arrived while the screen was paused.
        if (listBranches != null) {
            prepareBranches();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    @Override
    public void initComponents() {
        lvBranches = (ListView) findViewById(R.id.lvBranches);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvNoRecord = (TextView) findViewById(R.id.tvNoRecord);
        spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.BranchesActivity));
        // Starting state: the empty message shows and the list stays hidden until prepareBranches
        // finds at least one row.
        tvNoRecord.setVisibility(View.VISIBLE);
        lvBranches.setVisibility(View.GONE);

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        spinnerImageView.setOnClickListener(this);
        // Goes through onClick to start the spinner's frame animation.
        spinnerImageView.performClick();
        lvBranches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every branch ID is collected in list order, so the tapped position indexes the
                // same branch in the detail pager.
                ArrayList<String> listGarageIds = new ArrayList<>();
                for (int i = 0; i < listBranches.size(); i++) {
                    listGarageIds.add(listBranches.get(i).getBranchID());
                }
                Intent intent = new Intent(mContext, BranchDetailActivity.class);
                intent.putStringArrayListExtra(getString(R.string.PARAM_GARAGE_ID), listGarageIds);
                intent.putExtra(getString(R.string.PARAM_POSITION), position);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.spinnerImageView:
                AnimationDrawable frameAnimation = (AnimationDrawable) spinnerImageView.getBackground();
                frameAnimation.start();
                break;
        }

    }

    private void callGetChatsService() {
        // Without a network connection, no request is made and only a toast is shown.
        if (HelperMethods.checkNetwork(mContext)) {
            spinnerImageView.setVisibility(View.VISIBLE);
            HelperLog.d("callGetChatsService", AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_BRANCHES);

            HashMap<String, String> headers = new HashMap<String, String>();
            // Falls back to an empty token when none is stored in preferences.
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
            CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.GET, AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_BRANCHES,
                    null, headers, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Both the success and error callbacks hide the spinner before handling the
                    // result.
                    spinnerImageView.setVisibility(View.GONE);
                    HelperLog.d("response = ", "" + response);
                    parseBranches(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    spinnerImageView.setVisibility(View.GONE);
                    String error_message = VolleyErrorHelper.getMessage(error, mContext);
                    Toast.makeText(mContext, error_message, Toast.LENGTH_LONG).show();
                }
            });
            customStringRequest.setHeader(headers);
            // Caching is off, so each launch fetches the list from the server instead of Volley's
            // cache.
            customStringRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(customStringRequest);


        } else {
            HelperMethods.showToast(mContext.getString(R.string.no_internet), mContext);
        }
    }

    private void parseBranches(String jsonObject) {
        // A string that fails HelperMethods.checkForValidString is dropped with no message; the
        // spinner is already hidden by then.
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMBranches response = gson.fromJson(jsonObject.toString(), PMBranches.class);
                // The status is compared as text. A 200 response stores the data even while
                // paused, and onResume draws it then. The dialogs below show only while the
                // screen is between onResume and onPause.
                if (response != null && response.getStatus().equals("200")) {
                    listBranches = response.getData();
                    if (isActivityActive) {
                        prepareBranches();
                    }
                } else if (response != null && (response.getStatus().equals("400") || response.getStatus().equals("500"))) {
                    if (isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + response.getMessage());
                    }
                } else if (response != null && response.getStatus().equals("401")) {
                    if (isActivityActive) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + response.getMessage());
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or routing, such as a null status, ends here with
                // the generic error dialog.
                e.printStackTrace();
                HelperMethods.showAlertDialog(mContext, getString(R.string.generic_error));
            }
        }
    }

    private void prepareBranches() {
        // An empty or null list leaves the no-record text in place.
        if (listBranches != null && listBranches.size() > 0) {
            tvNoRecord.setVisibility(View.GONE);
            lvBranches.setVisibility(View.VISIBLE);
            // A new adapter is built on every call, so the redraw in onResume replaces the old
            // one.
            AdapterBranches adapterBranches = new AdapterBranches(listBranches, mContext);
            lvBranches.setAdapter(adapterBranches);

        }
    }
}
