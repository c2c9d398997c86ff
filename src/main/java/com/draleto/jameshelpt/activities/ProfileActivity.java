/*
 * Shows the signed-in user's profile, loads it from a web service and lets the user edit and save
 * it or upload a new photo. onCreate wires the views, then either requests the profile over Volley
 * or, with no network, rebuilds it from the JSON cached in preferences by the last good fetch.
 * Fields start read-only; Edit unlocks them only after a successful server fetch, and Save
 * validates, posts, and locks them again on success. A picked photo is decoded, rotated, cropped
 * and encoded off the main thread, then uploaded. The flag set in onResume and cleared in onPause
 * decides whether server replies may show dialogs.
 */
package com.draleto.jameshelpt.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.SpinnerAdapterGender;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.PermissionValidator;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.customclasses.ZipCodeValidator;
import com.draleto.jameshelpt.modelwebservice.WSMyProfile;
import com.draleto.jameshelpt.modelwebservice.WSMyProfilePhoto;
import com.draleto.jameshelpt.parsermodel.DataMyProfile;
import com.draleto.jameshelpt.parsermodel.PMGenericBoolean;
import com.draleto.jameshelpt.parsermodel.PMGenericString;
import com.draleto.jameshelpt.parsermodel.PMMyProfile;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.HashMap;

/**
 * Activity Class to manage Profile PProfileActivity
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Context and Activity both point at this instance; they are set first in onCreate because the
     * helpers and callbacks below read them.
     */
    private Context mContext = null;
    private Activity mActivity = null;
    /**
     * Display options for ivProfile, built once in prepareViews and reused for every later
     * displayImage call on it.
     */
    private DisplayImageOptions mDisplayOptionsProfile = null;
    /**
     * Written by LoadImagesFromSDCard on its background thread and read in its onPostExecute;
     * holds the cropped 200x200 photo.
     */
    private Bitmap imageBitmap = null;
    private ImageLoader mImageLoader = null;
    /**
     * Last parsed profile, from either the server reply or the cached JSON; prepareMyProfile reads
     * it.
     */
    private PMMyProfile modelPMyProfile = null;
    private File imageFile = null;
    /**
     * The photo in the string form made by HelperMethods.getStringFromImage; it is the payload
     * callSaveMyProfilePhoto sends.
     */
    private String imageBitmapString = "";
    /**
     * URL of the photo the server last reported; the view falls back to it when decoding or
     * uploading a new photo fails.
     */
    private String oldProfileImageUrl = "";
    private ProgressHUD progressDialog = null;
    /**
     * Only set true after a fetch with status "200", so a profile shown from the offline cache
     * cannot be edited.
     */
    private boolean isProfileEditable = false;
    //Views
    private TextView tvEditProfile;
    private ImageView ivBack, ivAdd, ivProfile;
    private TextView tvSaveProfile;
    private TextView tvHeader;
    private TextView tvChangePassword;
    private EditText edtFirstName, edtLastName, edtStreet, edtEmail, edtResidence, edtPostCode, edtHouseNo, edtTelephoneNum, edtCommunicationEmail;
    private Spinner spGender;
    private ImageView spinnerImageView;
    /**
     * True between onResume and onPause; reply handlers check it before showing most dialogs.
     */
    private boolean isActivityActive = false;
    private String[] listGenders = null;
    private SpinnerAdapterGender adapter = null;
    /**
     * Created in setListener before the postcode TextWatcher is attached, since that watcher calls
     * it.
     */
    private ZipCodeValidator validator = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initComponents looks up views, and views must exist before
        // prepareViews and setListener use them.
        super.onCreate(savedInstanceState);
        mContext = ProfileActivity.this;
        mActivity = ProfileActivity.this;
        setContentView(R.layout.activity_profile);
        initComponents();
        prepareViews();
        setListener();
        // Only one source fills the fields: the live service when online, otherwise the cached
        // copy, which also leaves editing locked.
        if (HelperMethods.checkNetwork(mContext)) {
            //Webservice Request
            callGetMyProfileService();
        } else {
            HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
            loadDataOffline();
        }
    }

    /**
     * Load saved profile details when offline
     */

    private void loadDataOffline() {
        // Reads the raw JSON that parseGetMyProfile stored after its last status "200" reply; an
        // empty default skips the load.
        String jsonData = AppPreference.getString(this.getString(R.string.PREFS_USER_PROFILE_DETAILS), "", mContext);
        if (HelperMethods.checkForValidString(jsonData)) {
            try {
                Gson gson = new Gson();
                // Any parsing or view error is caught and dropped, so the fields simply stay
                // blank.
                modelPMyProfile = gson.fromJson(jsonData, PMMyProfile.class);
                //Update views
                prepareMyProfile();
            } catch (Exception e) {
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so that replies arriving while the screen is hidden do not raise
        // alert dialogs.
        isActivityActive = true;
    }

    @Override
    public void initComponents() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvEditProfile = (TextView) findViewById(R.id.tvEditProfile);
        tvSaveProfile = (TextView) findViewById(R.id.tvSaveProfile);
        tvChangePassword = (TextView) findViewById(R.id.tvChangePassword);
        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtLastName = (EditText) findViewById(R.id.edtLastName);
        edtStreet = (EditText) findViewById(R.id.edtStreet);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtCommunicationEmail = (EditText) findViewById(R.id.edtCommunicationEmail);
        edtResidence = (EditText) findViewById(R.id.edtResidence);
        edtPostCode = (EditText) findViewById(R.id.edtPostCode);
        edtHouseNo = (EditText) findViewById(R.id.edtHouseNo);
        edtTelephoneNum = (EditText) findViewById(R.id.edtTelephoneNum);
        spGender = (Spinner) findViewById(R.id.spGender);
        spinnerImageView = (ImageView) findViewById(R.id.spinnerImageView);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.ProfileActivity));
        // Starts in read-only mode; enableFields is the only way back to editing.
        disableFields();
        //Display Options
        mImageLoader = ImageLoader.getInstance();
        // Every state (loading, empty URI, failure) shows the same placeholder; memory and disk
        // caching are off, so each display loads the image again instead of reusing a cached copy.
        mDisplayOptionsProfile = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.profile_image_holder)
                .showImageForEmptyUri(R.drawable.profile_image_holder).displayer(new RoundedBitmapDisplayer(750))
                .showImageOnFail(R.drawable.profile_image_holder).cacheInMemory(false).cacheOnDisk(false)
                .considerExifParams(true).build();
        String imageUrl = "drawable://2130837694";
        mImageLoader.displayImage(imageUrl, ivProfile, mDisplayOptionsProfile);

        //Simple Array Adapter for Spinner
        listGenders = getResources().getStringArray(R.array.genders);
        adapter = new SpinnerAdapterGender(mContext, R.layout.row_spinner, listGenders);
        // Spinner positions are used as the gender value: prepareMyProfile selects the server's
        // number directly and callSaveMyProfile sends the selected position back as text.
        spGender.setAdapter(adapter);
        spGender.setSelection(0);

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        tvEditProfile.setOnClickListener(this);
        tvSaveProfile.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);
        validator = new ZipCodeValidator();
        // The listener must be registered before performClick, or the click would not reach
        // onClick and the loading animation would not start.
        spinnerImageView.setOnClickListener(this);
        // Simulates a tap so onClick starts the frame animation at once, while the profile request
        // is still running.
        spinnerImageView.performClick();
        edtPostCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Upper-casing applies only to this copy; the field itself changes only when
                // checkNewFormat's result is written back.
                String strLP = edtPostCode.getText().toString().toUpperCase();
                HelperLog.d("strLP", "" + strLP);
                // In effect this branch runs only for text of exactly six characters with no
                // space, which is handed to checkNewFormat below.
                if (strLP.length() <= 6 && strLP.length() >= 6 && !strLP.contains(" ")) {
                    if (strLP.length() > 6 && strLP.contains(" ")) {
                        if (!HelperMethods.isValidZipCode(strLP))
                            edtPostCode.setError(getString(R.string.invalidZipCode));
                    } else if (strLP.length() == 6) {
                        String str = validator.checkNewFormat(strLP);
                        // setText fires this watcher again with the new text; setSelection then
                        // puts the cursor after the last character so typing continues at the end.
                        edtPostCode.setText(str);
                        edtPostCode.setSelection(str.length());
                    }
                } else if (strLP.length() > 6 && strLP.contains(" ")) {
                    if (!HelperMethods.isValidZipCode(strLP))
                        edtPostCode.setError(getString(R.string.invalidZipCode));
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivBack:
                finish();
                break;

            // Has no effect until a server fetch succeeded; enableFields then swaps the Edit
            // button for Save.
            case R.id.tvEditProfile:
                /*Enable fields to edit*/
                if (isProfileEditable) {
                    enableFields();
                }
                break;

            case R.id.tvSaveProfile:
                /*Save Updated Details to server*/
                if (validateDetails()) {
                    if (HelperMethods.checkNetwork(mContext)) {
                        //Webservice Request
                        callSaveMyProfile();
                    } else {
                        HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
                    }
                }
                break;

            case R.id.tvChangePassword:
                Intent in = new Intent(ProfileActivity.this, ChangePasswordActivity.class);
                startActivity(in);
                break;
            case R.id.ivAdd:
                // From API 23 on, storage access must be granted at run time; PermissionValidator
                // is asked and its isStorageEnable flag read right after the check.
                if (Build.VERSION.SDK_INT >= 23) {
                    PermissionValidator permissionValidator = new PermissionValidator();
                    permissionValidator.checkPermission((Activity) mContext);
                    if (permissionValidator.isStorageEnable) {
                        //Select image
                        HelperMethods.selectImageOrBoth(mActivity, "", true);
                    } else {
                        HelperMethods.showAlertDialog(mContext, mContext.getString(R.string.permissionAlertCamera));
                    }
                } else {
                    //Select image
                    HelperMethods.selectImageOrBoth(mActivity, "", true);
                }
                break;

            case R.id.spinnerImageView:
                // The view's background must be an AnimationDrawable or this cast throws.
                AnimationDrawable frameAnimation = (AnimationDrawable) spinnerImageView.getBackground();
                frameAnimation.start();
                break;

        }
    }

    /***
     * Disable all fields to edit
     */
    private void disableFields() {
        tvSaveProfile.setVisibility(View.GONE);
        tvEditProfile.setVisibility(View.VISIBLE);
        tvEditProfile.setText(getString(R.string.editProfile));
        edtFirstName.setEnabled(false);
        edtLastName.setEnabled(false);
        edtCommunicationEmail.setEnabled(false);
        edtStreet.setEnabled(false);
        spGender.setEnabled(false);
        edtEmail.setEnabled(false);
        edtResidence.setEnabled(false);
        edtPostCode.setEnabled(false);
        edtHouseNo.setEnabled(false);
        edtTelephoneNum.setEnabled(false);
    }

    /**
     * Email stays disabled even in edit mode; callSaveMyProfile sends the email stored in
     * preferences, not this field's text.
     */
    private void enableFields() {
        tvSaveProfile.setVisibility(View.VISIBLE);
        tvEditProfile.setVisibility(View.GONE);
        tvEditProfile.setText(getString(R.string.saveProfile));
        edtFirstName.setEnabled(true);
        edtLastName.setEnabled(true);
        edtCommunicationEmail.setEnabled(true);
        edtStreet.setEnabled(true);
        spGender.setEnabled(true);
        edtEmail.setEnabled(false);
        edtResidence.setEnabled(true);
        edtPostCode.setEnabled(true);
        edtHouseNo.setEnabled(true);
        edtTelephoneNum.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks do nothing; the current photo stays.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9002) {
                // This request code reads the file from HelperMethods.fileUri, a value shared
                // through HelperMethods, rather than from the result Intent.
                if (HelperMethods.checkForValidString(HelperMethods.fileUri.getPath())) {
                    File f = new File(HelperMethods.fileUri.getPath());
                    HelperLog.d("your path", "" + f.getAbsolutePath());
                    if (f.exists()) {
                        new LoadImagesFromSDCard(f).execute();
                    }
                }
            } else if (requestCode == 9004) {
                // This request code takes the chosen image's URI from the returned Intent and
                // resolves it to a file path through HelperMethods.getPath.
                Uri selectedImageUri = data.getData();
                try {
                    String path = HelperMethods.getPath(mContext, selectedImageUri);
                    if (HelperMethods.checkForValidString(path)) {
                        File f = new File(path);
                        HelperLog.d("your path", "" + f.getAbsolutePath());
                        if (f.exists()) {
                            new LoadImagesFromSDCard(f).execute();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    HelperLog.d("TAG", "-- OOM Error in setting image" + e);
                }
            }
        }
    }


    /**
     * Class Server Task method to call API - get profile details
     */
    private void callGetMyProfileService() {
        if (progressDialog == null) {
        }
        // The animated image doubles as the loading indicator for this request and is hidden in
        // both the success and error callbacks.
        spinnerImageView.setVisibility(View.VISIBLE);
        HelperLog.d("callGetMyProfileService", "requesting profile");
        HashMap<String, String> headers = new HashMap<String, String>();
        // Every call in this class sends the stored session token as userAuthToken; an empty
        // string is sent if none is saved.
        headers.put("userAuthToken", AppPreference.getString(this.getString(R.string.PREFS_USER_TOKEN), "", mContext));
        CustomStringRequest jsonObjReq = new CustomStringRequest(Request.Method.GET, AppServiceUrls.BASE_URL + AppServiceUrls.URL_MY_PROFILE_GET, null, headers,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        spinnerImageView.setVisibility(View.GONE);
                        HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                        //Parse the Response
                        parseGetMyProfile(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                spinnerImageView.setVisibility(View.GONE);
                String message = VolleyErrorHelper.getMessage(error, mContext);
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
        jsonObjReq.setHeader(headers);
        // Adding request to request queue
        jsonObjReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Class Server Task method to parse the result - get profile details data
     */
    private void parseGetMyProfile(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                modelPMyProfile = gson.fromJson(jsonObject.toString(), PMMyProfile.class);
                // Only a "200" reply is cached for offline use and unlocks editing; "400"/"500"
                // show the server's message and "401" shows the session-expired alert. Other
                // statuses are ignored.
                if (modelPMyProfile != null && modelPMyProfile.getStatus().equals("200")) {
                    AppPreference.set(ProfileActivity.this.getString(R.string.PREFS_USER_PROFILE_DETAILS), jsonObject.toString(), mContext);
                    isProfileEditable = true;
                    //Update views
                    prepareMyProfile();
                } else if (modelPMyProfile != null && (modelPMyProfile.getStatus().equals("400") || modelPMyProfile.getStatus().equals("500"))) {
                    if (isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + modelPMyProfile.getMessage());
                    }
                } else if (modelPMyProfile != null && (modelPMyProfile.getStatus().equals("401"))) {
                    if (isActivityActive) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + modelPMyProfile.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Method to update view with profile data
     */
    private void prepareMyProfile() {

        if (modelPMyProfile.getData() != null) {
            DataMyProfile modeProfile = modelPMyProfile.getData();
            if (modeProfile != null) {
                if (HelperMethods.checkForValidString(modeProfile.getFirstName())) {
                    edtFirstName.setText(modeProfile.getFirstName());
                }
                // The server's gender number is used directly as the spinner index.
                spGender.setSelection(modeProfile.getGender());
                // Most fields are written only when the server value passes checkForValidString,
                // so an empty value leaves the field unchanged; last name is the exception and is
                // cleared.
                if (HelperMethods.checkForValidString(modeProfile.getHouseNr())) {
                    edtHouseNo.setText(modeProfile.getHouseNr());
                }
                if (HelperMethods.checkForValidString(modeProfile.getPhoneNumber())) {
                    edtTelephoneNum.setText(modeProfile.getPhoneNumber());
                }
                if (HelperMethods.checkForValidString(modeProfile.getZipCode())) {
                    edtPostCode.setText(modeProfile.getZipCode());
                }
                if (HelperMethods.checkForValidString(modeProfile.getCity())) {
                    edtResidence.setText(modeProfile.getCity());
                }
                if (HelperMethods.checkForValidString(modeProfile.getLastName())) {
                    edtLastName.setText(modeProfile.getLastName());
                } else {
                    edtLastName.setText("");
                }
                if (HelperMethods.checkForValidString(modeProfile.getStreet1())) {
                    edtStreet.setText(modeProfile.getStreet1());
                }
                if (HelperMethods.checkForValidString(modeProfile.getCommunicationEmail())) {
                    edtCommunicationEmail.setText(modeProfile.getCommunicationEmail());
                }
                // The email comes from preferences, not from the profile reply.
                edtEmail.setText(AppPreference.getString(this.getString(R.string.PREFS_USER_EMAIL), "", mContext));
                if (HelperMethods.checkForValidString(modeProfile.getProfileImageUrl())) {
                    // The URL is saved to preferences and kept in oldProfileImageUrl, so a failed
                    // upload can show this photo again.
                    AppPreference.set(this.getString(R.string.PREFS_USER_PROFILE), modeProfile.getProfileImageUrl(), mContext);
                    mImageLoader.displayImage(modeProfile.getProfileImageUrl(), ivProfile, mDisplayOptionsProfile);
                    oldProfileImageUrl = modeProfile.getProfileImageUrl();
                }
            }
        }
    }

    /**
     * Validation Method to validate user input
     */
    private boolean validateDetails() {
        // Checks run in order (first name, communication email, postcode); only the first failure
        // is shown, then false is returned.
        String strFirstName = edtFirstName.getText().toString().trim();

        if (HelperMethods.checkForValidString(strFirstName)) {
            String strComEmail = edtCommunicationEmail.getText().toString().trim();
            if (HelperMethods.checkForValidString(strComEmail)) {
                String strPostCode = edtPostCode.getText().toString().trim();
                if (HelperMethods.isValidZipCode(strPostCode)) {
                    return true;
                } else {
                    HelperMethods.showAlertDialog(mContext, getString(R.string.invalidZipCode));
                }

            } else {
                HelperMethods.showAlertDialog(mContext, getString(R.string.enterValidComEmail));
            }
        } else {
            HelperMethods.showAlertDialog(mContext, getString(R.string.enterYourName));
        }
        return false;
    }

    /**
     * Class Server Task method to call API - save profile details
     */
    private void callSaveMyProfile() {
        //Display Loader
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // The selected position is sent as the gender, e.g. position 2 goes out as "2".
        int count = spGender.getSelectedItemPosition();
        WSMyProfile modelMyProfile = new WSMyProfile("" + count, edtFirstName.getText().toString().trim(),
                edtTelephoneNum.getText().toString().trim(), edtLastName.getText().toString().trim(),
                edtPostCode.getText().toString().trim(), edtResidence.getText().toString().trim()
                , edtHouseNo.getText().toString().trim(), AppPreference.getString(this.getString(R.string.PREFS_USER_EMAIL), "", mContext),
                edtStreet.getText().toString().trim(), edtCommunicationEmail.getText().toString().trim());
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("userAuthToken", AppPreference.getString(this.getString(R.string.PREFS_USER_TOKEN), "", mContext));
        // The form is sent as request params built by WSMyProfile, with the same auth header as
        // the fetch.
        CustomStringRequest jsonObjReq = new CustomStringRequest(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_MY_PROFILE_POST, modelMyProfile.getParams(), headers,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Dismiss Loader
                        ProgressHUD.dismissDialog();
                        HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                        //Parse the Response
                        parseSaveMyProfile(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Dismiss Loader
                ProgressHUD.dismissDialog();
                String message = VolleyErrorHelper.getMessage(error, mContext);
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
        jsonObjReq.setHeader(headers);
        // Adding request to request queue
        jsonObjReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Class Server Task method to parse the result - save profile details data
     */
    private void parseSaveMyProfile(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMGenericBoolean modelPmGenericBoolean = gson.fromJson(jsonObject.toString(), PMGenericBoolean.class);
                // Only a "200" reply returns the form to read-only mode; on other statuses the
                // fields stay editable so the user can retry.
                if (modelPmGenericBoolean != null && modelPmGenericBoolean.getStatus().equals("200")) {
                    disableFields();
                    if (isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + modelPmGenericBoolean.getMessage());
                    }
                } else if (modelPmGenericBoolean != null && (modelPmGenericBoolean.getStatus().equals("400") || modelPmGenericBoolean.getStatus().equals("500"))) {
                    if (isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + modelPmGenericBoolean.getMessage());
                    }
                } else if (modelPmGenericBoolean != null && (modelPmGenericBoolean.getStatus().equals("401"))) {
                    // Unlike the other branches, the session-expired alert is shown even when the
                    // screen is paused.
                    HelperMethods.showSessionExpiredAlert(mContext, "" + modelPmGenericBoolean.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Class Server Task method to call API - save Profile Photo
     */
    private void callSaveMyProfilePhoto() {
        //Display Loader
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // Depends on imageBitmapString already being set by LoadImagesFromSDCard.onPostExecute,
        // the only caller.
        WSMyProfilePhoto modelMyProfile = new WSMyProfilePhoto(imageBitmapString);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("userAuthToken", AppPreference.getString(this.getString(R.string.PREFS_USER_TOKEN), "", mContext));
        CustomStringRequest jsonObjReq = new CustomStringRequest(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_MY_PROFILE_PHOTO, modelMyProfile.getParams(), headers,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Dismiss Loader
                        ProgressHUD.dismissDialog();

                        HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                        //Parse the Response
                        parseSaveMyProfilePhoto(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Dismiss Loader
                ProgressHUD.dismissDialog();
                String message = VolleyErrorHelper.getMessage(error, mContext);
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
        jsonObjReq.setHeader(headers);
        // Adding request to request queue
        jsonObjReq.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Class Server Task method to parse the result - save profile photo data
     */
    private void parseSaveMyProfilePhoto(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMGenericString modelPmGenericBoolean = gson.fromJson(jsonObject.toString(), PMGenericString.class);
                // On "200" the reply's data is the new photo URL; it is displayed only while the
                // screen is active but always stored in preferences.
                if (modelPmGenericBoolean != null && modelPmGenericBoolean.getStatus().equals("200")) {
                    if (isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + modelPmGenericBoolean.getMessage());
                        mImageLoader.displayImage(modelPmGenericBoolean.getData(), ivProfile, mDisplayOptionsProfile);
                    }
                    //save updated photo prefs
                    AppPreference.set(this.getString(R.string.PREFS_USER_PROFILE), modelPmGenericBoolean.getData(), mContext);
                } else if (modelPmGenericBoolean != null && (modelPmGenericBoolean.getStatus().equals("400") || modelPmGenericBoolean.getStatus().equals("500"))) {
                    if (isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + modelPmGenericBoolean.getMessage());
                        // On a server error the view is reset to the photo shown before the upload
                        // began.
                        mImageLoader.displayImage(oldProfileImageUrl, ivProfile, mDisplayOptionsProfile);
                    }
                } else if (modelPmGenericBoolean != null && modelPmGenericBoolean.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, "" + modelPmGenericBoolean.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Class to load bitmap from SDCard
     */
    public class LoadImagesFromSDCard extends AsyncTask<Void, Void, Boolean> {
        File file = null;

        LoadImagesFromSDCard(File file) {
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... urls) {
            boolean success = false;
            try {
                // The image is decoded at full size, turned upright by its EXIF orientation, then
                // center-cropped to 200x200 pixels before being stored in imageBitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                int rotate = HelperMethods.getExifOrientation(file.getAbsolutePath());
                bitmap = HelperMethods.rotateImage(bitmap, rotate);
                imageBitmap = HelperMethods.scaleCenterCrop(bitmap, 200, 200);
                success = true;
            } catch (Exception | OutOfMemoryError e) {
                // A photo too large to decode is a failure like any other: after cancel(true)
                // onCancelled hands the result on to onPostExecute, which asks for a retry.
                cancel(true);
                success = false;
            }
            return success;
        }

        @Override
        protected void onCancelled(Boolean result) {
            onPostExecute(result);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Both a true result and a bitmap are needed; anything else shows the retry message
            // and restores the previous photo.
            if (result == true && imageBitmap != null) {
                imageBitmapString = HelperMethods.getStringFromImage(imageBitmap);
                // An empty encoding gets the retry message; without network the user is told so
                // and nothing is uploaded.
                if (HelperMethods.checkForValidString(imageBitmapString)) {
                    if (HelperMethods.checkNetwork(mContext)) {
                        //Webservice Request
                        callSaveMyProfilePhoto();
                    } else {
                        HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
                    }
                } else {
                    HelperMethods.showAlertDialog(mContext, getString(R.string.tryAgain));
                }
            } else {
                HelperMethods.showAlertDialog(mContext, getString(R.string.tryAgain));
                mImageLoader.displayImage(oldProfileImageUrl, ivProfile, mDisplayOptionsProfile);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so reply handlers skip their dialogs while the screen is not in the
        // foreground.
        isActivityActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
