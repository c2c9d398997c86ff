/*
 * Shows one branch's details as a header above an adapter-driven list. onResume fetches only while
 * listBranchDetail is null: it posts branchId with the stored user token, parses the reply with
 * Gson and, on status 200, keeps the list and builds the header from its first item. The header's
 * like image and preferred text both post a favourite toggle; a 200 reply whose data is true flips
 * the flag on model and rebuilds the header. mContext is cast to BranchDetailActivity for its
 * spinner and isActivityActive flag, so the fragment must be hosted by that activity.
 */
package com.draleto.jameshelpt.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.activities.BranchDetailActivity;
import com.draleto.jameshelpt.adapters.AdapterBranchDetail;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.models.BranchDetail;
import com.draleto.jameshelpt.modelwebservice.WSBranchDetail;
import com.draleto.jameshelpt.modelwebservice.WSMakeFavourite;
import com.draleto.jameshelpt.parsermodel.PMBrancheDetail;
import com.draleto.jameshelpt.parsermodel.PMGenericBoolean;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentBranchDetail extends BaseFragment {

    private View fragment_view;
    private ListView lvBranchHistory;
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayOptionsProfile;

    /**
     * Stays null until a 200 detail reply arrives; onResume uses null to choose between fetching
     * and rebuilding the views from the kept list.
     */
    private ArrayList<BranchDetail> listBranchDetail = null;
    /**
     * The first list item, set each time the header is built; the favourite toggle reads its flag
     * to choose the request value and flips it on success.
     */
    private BranchDetail model = null;
    /**
     * Read from the arguments in onCreate and sent as the branch id in both the detail and the
     * favourite request.
     */
    private String branchId = "";
    private AdapterBranchDetail adapter = null;
    /**
     * Kept so the previous header can be removed before a new one is added; without this, every
     * rebuild would stack another header.
     */
    private ViewGroup header = null;
    private Activity activity;
    private MyApplication application = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        activity = getActivity();
        // The application must be a MyApplication; it is used only for analytics events.
        application = (MyApplication) activity.getApplication();
        getDataFromIntent();
    }

    private void getDataFromIntent() {

        // getArguments() must be non-null and hold the key named by the resource string, or this
        // throws during onCreate.
        branchId = getArguments().getString(mContext.getString(R.string.PARAM_GARAGE_ID));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        fragment_view = inflater.inflate(R.layout.fragment_viewpager_branch_detail, container, false);

        // prepareViews is not called here because the data normally arrives later; onResume calls
        // it once the list exists.
        initComponents();
        setListener();

        return fragment_view;
    }

    @Override
    public void initComponents() {

        lvBranchHistory = (ListView) fragment_view.findViewById(R.id.lvBranchHistory);
        mImageLoader = ImageLoader.getInstance();
        // The placeholder is shown for an empty URI, on failure and while loading; images are
        // cached in memory and on disk.
        mDisplayOptionsProfile = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .cacheOnDisk(true).cacheInMemory(true).build();
    }

    @Override
    public void prepareViews() {

        // A null or empty list leaves the ListView with neither header nor adapter, so a 200 reply
        // with no items shows nothing.
        if (listBranchDetail != null && listBranchDetail.size() > 0) {

            setHeaderViewOfList();
            // A new adapter is made on each call, after setHeaderViewOfList has added the header;
            // older ListView versions need headers added before setAdapter.
            adapter = new AdapterBranchDetail(listBranchDetail, mContext);
            lvBranchHistory.setAdapter(adapter);
        }
    }

    @Override
    public void setListener() {
    }

    private void setHeaderViewOfList() {

        LayoutInflater inflater = activity.getLayoutInflater();

        // On later calls (a resume, or after a favourite toggle) the old header is removed so only
        // one stays in the list.
        if (header != null) {

            try {
                lvBranchHistory.removeHeaderView(header);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The list is passed as parent only so the header gets list layout params; it is attached
        // later by addHeaderView.
        header = (ViewGroup) inflater.inflate(R.layout.header_branch_detail, lvBranchHistory, false);

        TextView tvGarageName = (TextView) header.findViewById(R.id.tvGarageName);
        TextView tvStar = (TextView) header.findViewById(R.id.tvStar);
        TextView tvAddressFirst = (TextView) header.findViewById(R.id.tvAddressFirst);
        TextView tvAddressSecond = (TextView) header.findViewById(R.id.tvAddressSecond);
        TextView tvLocation = (TextView) header.findViewById(R.id.tvLocation);
        TextView tvContact = (TextView) header.findViewById(R.id.tvContact);
        TextView tvEmail = (TextView) header.findViewById(R.id.tvEmail);
        TextView tvPreferred = (TextView) header.findViewById(R.id.tvPreferred);

        ImageView ivAppointment = (ImageView) header.findViewById(R.id.ivAppointment);
        ImageView ivLike = (ImageView) header.findViewById(R.id.ivLike);

        // The header shows only the first item; callers reach here only with a non-empty list,
        // since prepareViews checks it and the favourite controls exist only in a built header.
        model = listBranchDetail.get(0);

        if (model != null) {

            mImageLoader.displayImage(model.getPhotoUrl(), ivAppointment, mDisplayOptionsProfile);

            // A flag of 1 shows the selected checkbox; any other value shows the deselected one.
            if (model.isFavourite() == 1) {
                ivLike.setImageResource(R.drawable.ic_checkbox_selected);

            } else {
                ivLike.setImageResource(R.drawable.ic_checkbox_deselected);
            }

            if (HelperMethods.checkForValidString(model.getBranchName())) {
                tvGarageName.setText(model.getBranchName());
            }

            // A missing rating shows "0"; otherwise the text is passed through
            // getStringNumberFormatted.
            if (HelperMethods.checkForValidString(model.getRating())) {
                String rate = HelperMethods.getStringNumberFormatted(model.getRating());
                tvStar.setText(rate);
            } else {
                tvStar.setText("0");
            }

            // The first address line joins the streets with ", ", e.g. "12 Main St" and "Unit 4"
            // give "12 Main St, Unit 4".
            if (HelperMethods.checkForValidString(model.getStreet1())) {
                tvAddressFirst.setText(model.getStreet1());
            }

            if (HelperMethods.checkForValidString(model.getStreet2())) {
                tvAddressFirst.append(", " + model.getStreet2());
            }

            if (HelperMethods.checkForValidString(model.getStreet3())) {
                tvAddressFirst.append(", " + model.getStreet3());
            }

            // The second address line joins city, state, country and zip code the same way,
            // skipping any invalid part.
            if (HelperMethods.checkForValidString(model.getCity())) {
                tvAddressSecond.setText(model.getCity());
            }

            if (HelperMethods.checkForValidString(model.getState())) {
                tvAddressSecond.append(", " + model.getState());
            }

            if (HelperMethods.checkForValidString(model.getCountry())) {
                tvAddressSecond.append(", " + model.getCountry());
            }

            if (HelperMethods.checkForValidString(model.getZipCode())) {
                tvAddressSecond.append(", " + model.getZipCode());
            }

            // An invalid distance leaves the text as inflated; "-" shows "0.0 km" (the double 0.0
            // concatenates as "0.0"); any other value is formatted and gets " km".
            if (HelperMethods.checkForValidString(model.getDistance())) {

                if (!model.getDistance().equalsIgnoreCase("-")) {

                    String location = HelperMethods.getStringNumberFormatted(model.getDistance());
                    tvLocation.setText(location + " km");
                } else {
                    tvLocation.setText(0.0+" km");
                }
            }

            if (HelperMethods.checkForValidString(model.getPhone())) {
                tvContact.setText(model.getPhone());
            }

            if (HelperMethods.checkForValidString(model.getEmailID())) {
                tvEmail.setText(model.getEmailID());
            }

            // Any analytics failure is swallowed so the header is still attached.
            try {
                application.trackEvent(mContext.getString(R.string.branch_detail),
                        mContext.getString(R.string.view_branch_detail), model.getBranchName());
            } catch (Exception e) {

            }
        }

        // The like image and the preferred text trigger the same toggle request.
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callMakeFavourite();
            }
        });

        tvPreferred.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                callMakeFavourite();
            }
        });

        // Null data and isSelectable false keep the header from acting as a clickable list row.
        lvBranchHistory.addHeaderView(header, null, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume fetches; later resumes, e.g. on returning from another screen, rebuild
        // from the kept list without a network call. After a failed fetch the list stays null, so
        // the next resume retries.
        if (listBranchDetail == null) {
            callGarageDetail();
        } else {
            prepareViews();
        }
    }

    private void callGarageDetail() {

        // Without a network the user gets an alert and no request is queued, so the spinner is
        // never shown.
        if (HelperMethods.checkNetwork(mContext)) {

            ((BranchDetailActivity) mContext).spinnerImageView.setVisibility(View.VISIBLE);

            HelperLog.d("callGarageDetail", AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_GARAGE_BY_ID);

            // The request body parameters come from WSBranchDetail built around branchId.
            final WSBranchDetail wsBranchDetail = new WSBranchDetail(branchId);

            HashMap<String, String> headers = new HashMap<String, String>();
            // The token is read from preferences with an empty default, so a missing token sends
            // an empty header value.
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
            CustomStringRequest request = new CustomStringRequest(Request.Method.POST,
                    AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_GARAGE_BY_ID,
                    wsBranchDetail.getParams(),
                    headers,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            ((BranchDetailActivity) mContext).spinnerImageView.setVisibility(View.GONE);
                            // The spinner is hidden on both success and error, so it never stays
                            // visible after a reply.
                            HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                            parseBranchDetail(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            ((BranchDetailActivity) mContext).spinnerImageView.setVisibility(View.GONE);
                            // The Volley error is turned into a readable message and shown as a
                            // long toast; the list is left untouched.
                            String msg = VolleyErrorHelper.getMessage(error, mContext);
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                    }
            );

            request.setHeader(headers);
            // Caching is off so each fetch reaches the server instead of reusing an earlier reply.
            request.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(request);

        } else {
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
        }
    }

    private void parseBranchDetail(String jsonObject) {

        // An invalid reply string is ignored with no message to the user.
        if (HelperMethods.checkForValidString(jsonObject)) {

            Gson gson = new Gson();
            try {

                // A parse failure, or a reply whose status is null, throws and is printed by the
                // catch below; any status other than 200, 400, 401 or 500 is silently ignored.
                PMBrancheDetail response = gson.fromJson(jsonObject.toString(), PMBrancheDetail.class);

                if (response != null && response.getStatus().equals("200")) {

                    listBranchDetail = response.getData();

                    // The list is stored even when the activity is inactive, so the next onResume
                    // builds the views from it via prepareViews.
                    if (((BranchDetailActivity) mContext).isActivityActive) {
                        prepareViews();
                    }
                } else if (response != null && (response.getStatus().equals("400") || response.getStatus().equals("500"))) {

                    if (((BranchDetailActivity) mContext).isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + response.getMessage());
                    }

                } else if (response != null && response.getStatus().equals("401")) {

                    if (((BranchDetailActivity) mContext).isActivityActive) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + response.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void callMakeFavourite() {

        if (HelperMethods.checkNetwork(mContext)) {

            HelperLog.d("callMakeFavourite", AppServiceUrls.BASE_URL + AppServiceUrls.URL_MAKE_FAVOURITE);
            WSMakeFavourite wsBranchDetail = new WSMakeFavourite();

            wsBranchDetail.setBranchID(branchId);

            // The request asks for the opposite of the current flag: a flag of 1 sends "0",
            // anything else, including no model, sends "1".
            if (model != null && model.isFavourite() == 1) {
                wsBranchDetail.setIsFav("0");
            } else {
                wsBranchDetail.setIsFav("1");
            }

            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
            CustomStringRequest request = new CustomStringRequest(Request.Method.POST,
                    AppServiceUrls.BASE_URL + AppServiceUrls.URL_MAKE_FAVOURITE,
                    wsBranchDetail.getParams(),
                    headers,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                            // Unlike the detail request, this one shows no spinner while it runs.
                            parseMakeFavourite(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            String msg = VolleyErrorHelper.getMessage(error, mContext);
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                    }
            );

            request.setHeader(headers);
            request.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(request);

        } else {
            HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.no_internet));
        }
    }

    private void parseMakeFavourite(String jsonObject) {

        if (HelperMethods.checkForValidString(jsonObject)) {

            Gson gson = new Gson();
            try {

                PMGenericBoolean response = gson.fromJson(jsonObject.toString(), PMGenericBoolean.class);

                if (response != null && response.getStatus().equals("200")) {

                    // A 200 reply whose data is false changes nothing on screen.
                    if (response.isData()) {

                        // The local flag is flipped to match the value that was sent, e.g. 1
                        // becomes 0 and a non-preferred event is logged.
                        if (model != null && model.isFavourite() == 1) {

                            model.setFavourite(0);
                            try {
                                application.trackEvent(mContext.getString(R.string.preferred_branch),
                                        mContext.getString(R.string.non_preferred_branch), model.getBranchName());
                            } catch (Exception e) {

                            }
                        } else {

                            model.setFavourite(1);
                            try {
                                application.trackEvent(mContext.getString(R.string.preferred_branch),
                                        mContext.getString(R.string.preferred_branch), model.getBranchName());
                            } catch (Exception e) {

                            }
                        }

                        // Rebuilding the header redraws the checkbox from the new flag; the list
                        // adapter itself is not recreated.
                        setHeaderViewOfList();
                    }

                } else if (response != null && (response.getStatus().equals("400") || response.getStatus().equals("500"))) {

                    HelperMethods.showAlertDialog(mContext, "" + response.getMessage());
                } else if (response != null && response.getStatus().equals("401")) {
                    // A 401 status shows the session-expired alert with the server's message.
                    HelperMethods.showSessionExpiredAlert(mContext, "" + response.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
