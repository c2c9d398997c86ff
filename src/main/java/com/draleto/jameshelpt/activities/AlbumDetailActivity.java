/*
 * Shows one vehicle album photo and lets the user replace it with a new picture or make it the
 * profile image, then reports any change back to the caller. The album, the lpNumber string and a
 * list position arrive in the launching Intent and are read before the views are filled. A picture
 * returned to onActivityResult is decoded, rotated and encoded off the main thread by
 * LoadImagesFromSDCard, whose result starts a Volley POST; the save-as-profile button sends a
 * second POST. Both responses are parsed with Gson and set the flags and URL that onBackPressed
 * packs into the result Intent. The field imageBitmapString carries the encoded picture from the
 * background task to the upload and is cleared once the server answers.
 */
package com.draleto.jameshelpt.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomJSONObjectRequest;
import com.draleto.jameshelpt.customclasses.RequestGenerator;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.modelwebservice.WSSaveVehicleAsProfile;
import com.draleto.jameshelpt.modelwebservice.WSSaveVehicleImage;
import com.draleto.jameshelpt.parsermodel.PMGenericBoolean;
import com.draleto.jameshelpt.parsermodel.PMSaveImage;
import com.draleto.jameshelpt.parsermodel.UserVehicleAlbum;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * onCreate drives the BaseActivity hooks in a fixed order: initComponents, then prepareViews, then
 * setListener.
 */
public class AlbumDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivVehicle, ivBack, ivEdit;
    private TextView tvSaveAsProfile;
    /**
     * Null when the launching Intent has no album extra; prepareViews then leaves the views as
     * laid out.
     */
    private UserVehicleAlbum album = null;
    /**
     * True only between onResume and onPause; the response parsers check it before showing error
     * or session alerts.
     */
    private boolean isActivityActive = false;
    /**
     * Encoded picture written by LoadImagesFromSDCard on its worker thread and read by
     * callUploadAlbumImage; reset to "" in every response callback.
     */
    private String imageBitmapString = "";
    private String lpNumber = "";
    /**
     * Defaults to 0 when the extra is absent and is returned unchanged in the result Intent.
     */
    private int pos = 0;
    /**
     * Set only on a 200 response and read by onBackPressed to decide whether a result is sent.
     */
    private boolean isProfileChanged = false, isImageReplaced = false;
    /**
     * URL taken from the last successful upload response; returned under PARAM_REPLACED_IMAGE.
     */
    private String photoUrl = "";
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before getDataFromIntent, which resolves the extra keys through
        // mContext.getString.
        mContext = this;
        setContentView(R.layout.activity_album_detail);

        // Runs before prepareViews because that method reads album.
        getDataFromIntent();

        initComponents();
        prepareViews();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isActivityActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isActivityActive = false;
    }

    private void getDataFromIntent() {
        album = getIntent().getParcelableExtra(mContext.getString(R.string.PARAM_ALBUM_DETAIL));
        lpNumber = getIntent().getStringExtra(mContext.getString(R.string.PARAM_LP_NUMBER));
        pos = getIntent().getIntExtra(mContext.getString(R.string.PARAM_POSITION), 0);
    }

    @Override
    public void initComponents() {
        ivVehicle = (ImageView) findViewById(R.id.ivVehicle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivEdit = (ImageView) findViewById(R.id.ivEdit);
        tvSaveAsProfile = (TextView) findViewById(R.id.tvSaveAsProfile);
    }

    @Override
    public void prepareViews() {
        if (album != null) {
            HelperLog.d("image=", "" + album.getPhotoUrl());
            if (HelperMethods.checkForValidString(album.getPhotoUrl())) {
                displayImage(mContext, album.getPhotoUrl(), ivVehicle, R.drawable.placeholder);
            }

            // A value of "1" hides the button; that hidden state later makes the upload request's
            // last argument true.
            if (album.getIsProfileImage().equalsIgnoreCase("1")) {
                tvSaveAsProfile.setVisibility(View.GONE);
            }

            // With the edit icon gone, no replacement picture can be started for such an album.
            if (album.isFromVWE()) {
                ivEdit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        tvSaveAsProfile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivEdit:
                // mContext is this activity, so the cast hands the picker this activity as its
                // Activity.
                HelperMethods.selectImageForVehicle((Activity) mContext, "");
                break;
            case R.id.tvSaveAsProfile:
                // Offline, only an alert is shown and no request is sent.
                if (HelperMethods.checkNetwork(mContext)) {
                    callSaveImageAsProfile();
                } else {
                    HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled pick, changes nothing.
        if (resultCode == RESULT_OK) {
            // Request code 9002 ignores data and reads the path from the static
            // HelperMethods.fileUri.
            if (requestCode == 9002) {
                if (HelperMethods.checkForValidString(HelperMethods.fileUri.getPath())) {
                    File file = new File(HelperMethods.fileUri.getPath());
                    HelperLog.d("your path", "" + file.getAbsolutePath());
                    // Only an existing file starts the background task; otherwise the result is
                    // dropped silently.
                    if (file.exists()) {
                        new LoadImagesFromSDCard(file).execute();
                    }
                }
            } else if (requestCode == 9004) {
                // Request code 9004 takes the returned Uri and turns it into a filesystem path; an
                // invalid path ends with no alert.
                Uri selectedImage = data.getData();
                try {

                    String filePath = HelperMethods.getPath(mContext, selectedImage);
                    if (HelperMethods.checkForValidString(filePath)) {
                        File file = new File(filePath);
                        HelperLog.d("your path", "" + file.getAbsolutePath());
                        if (file.exists()) {
                            new LoadImagesFromSDCard(file).execute();
                        }
                    }

                } catch (OutOfMemoryError oom) {
                    // The error is only logged; no alert appears and no upload starts.
                    HelperLog.d("TAG", "-- OOM Error in setting image" + oom);
                }
            }
        }
    }

    /**
     * The last request argument is true when tvSaveAsProfile is not visible, i.e. when the album
     * arrived with profile flag "1" or a save-as-profile call succeeded earlier. Reached from
     * onPostExecute, where the HUD opened in onPreExecute is still up.
     */
    private void callUploadAlbumImage() {
        if (ProgressHUD.dialog != null && !ProgressHUD.dialog.isShowing()) {
            //show progress only if the existing dialog isn't already showing
            ProgressHUD.show(mContext, "", false, false, null);
        }

        //Generate the object for volley request and send it
        WSSaveVehicleImage wsSaveVehicleImage = new WSSaveVehicleImage(album.getAlbumID(), imageBitmapString, lpNumber, tvSaveAsProfile.getVisibility() != View.VISIBLE);
        HashMap<String, String> headers = new HashMap<>();
        // The token comes from preferences, with "" when none is stored, and travels as the
        // userAuthToken header.
        headers.put("userAuthToken", AppPreference.getString(getString(R.string.PREFS_USER_TOKEN), "", mContext));
        RequestGenerator generator = new RequestGenerator();
        CustomJSONObjectRequest request = generator.generateJsonObjectReq(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_SAVE_VEHICLE_IMAGE, wsSaveVehicleImage.getParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ProgressHUD.dismissDialog();
                // Clearing here on both success and error keeps a stale encoding from being sent
                // again.
                imageBitmapString = "";
                HelperLog.d("UPLOAD Response :", "" + jsonObject.toString());
                parseSaveImage(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressHUD.dismissDialog();
                imageBitmapString = "";
                String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        }, headers);
        // Caching is turned off so every POST reaches the server.
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void parseSaveImage(JSONObject jsonObject) {
        // Responses failing checkValidJsonResponse are ignored with no message.
        if (HelperMethods.checkValidJsonResponse(jsonObject)) {
            Gson gson = new Gson();
            PMSaveImage model;
            try {
                model = gson.fromJson(jsonObject.toString(), PMSaveImage.class);
                // Status is compared as a string: "200" marks the image replaced, "400"/"500" and
                // "401" show alerts only while the screen is active, any other status changes
                // nothing.
                if (model != null && model.getStatus().equals("200")) {
                    isImageReplaced = true;
                    photoUrl = model.getData().getPhotoUrl();
                    // The displayed picture is reloaded from the server's URL, not from the local
                    // bitmap.
                    AlbumDetailActivity.this.displayImage(mContext, photoUrl, ivVehicle, R.drawable.placeholder);
                    if (model.getMessage() != null) {
                        HelperMethods.showAlertDialog(mContext, "" + model.getMessage());
                    }
                } else if (model != null && (model.getStatus().equals("400") || model.getStatus().equals("500"))) {
                    if (isActivityActive) {
                        ProgressHUD.dismissDialog();
                        HelperMethods.showAlertDialog(mContext, "" + model.getMessage());
                    }
                } else if (model != null && model.getStatus().equals("401")) {
                    if (isActivityActive) {
                        ProgressHUD.dismissDialog();
                        HelperMethods.showSessionExpiredAlert(mContext, "" + model.getMessage());
                    }
                }

            } catch (Exception e) {
                // Any parse or field error is only printed; isImageReplaced stays as it was, so
                // the caller is not told of a replacement.
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs the file decoding and encoding on a background thread and hands the encoded string to
     * the upload on the main thread.
     */
    private class LoadImagesFromSDCard extends AsyncTask<Void, Void, String> {
        File file;

        LoadImagesFromSDCard(File file) {
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            // This HUD is closed in onPostExecute on failure or offline, and otherwise by the
            // upload's response callbacks.
            ProgressHUD.show(mContext, "", false, false, null);
        }

        @Override
        protected String doInBackground(Void... urls) {
            String result;
            try {
                // Any exception during decoding, rotation, scaling or encoding jumps to the catch
                // block below.
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                int angle = HelperMethods.getExifOrientation(file.getAbsolutePath());

                myBitmap = HelperMethods.rotateImage(myBitmap, angle);

                // The rotated bitmap's own size is passed, so a 4000x3000 file turned by 90
                // degrees is passed as height 4000 and width 3000.
                Bitmap correctedBitmap = HelperMethods.scaleCenterCrop(myBitmap, myBitmap.getHeight(), myBitmap.getWidth());
                // The field is written here; callUploadAlbumImage reads the field, not the value
                // returned below.
                imageBitmapString = HelperMethods.getStringFromImage(correctedBitmap);
                result = imageBitmapString;

            } catch (Exception e) {
                // After cancel(true), AsyncTask delivers the result to onCancelled instead of
                // onPostExecute; onCancelled hands the empty result on to it.
                cancel(true);
                result = "";
            }

            return result;
        }

        @Override
        protected void onCancelled(String imageBitmapString) {
            onPostExecute(imageBitmapString);
        }

        @Override
        protected void onPostExecute(String imageBitmapString) {
            // The parameter shadows the field; an empty string, as from the catch path, shows the
            // tryAgain alert.
            if (HelperMethods.checkForValidString(imageBitmapString)) {
                // Network is checked only after encoding, so an offline user still waits for
                // decoding before the alert.
                if (HelperMethods.checkNetwork(mContext)) {
                    callUploadAlbumImage();
                } else {
                    ProgressHUD.dismissDialog();
                    HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
                }
            } else {
                ProgressHUD.dismissDialog();
                HelperMethods.showAlertDialog(mContext, getString(R.string.tryAgain));
            }
        }
    }

    private void callSaveImageAsProfile() {
        // Unlike callUploadAlbumImage, the HUD is shown without checking whether one is already
        // open.
        ProgressHUD.show(mContext, "", false, false, null);
        //Generate the object for volley request and send it
        WSSaveVehicleAsProfile wsSaveVehicleAsProfile = new WSSaveVehicleAsProfile(
                album.getAlbumID(), lpNumber);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("userAuthToken", AppPreference.getString(getString(R.string.PREFS_USER_TOKEN), "", mContext));
        RequestGenerator generator = new RequestGenerator();
        CustomJSONObjectRequest request = generator.generateJsonObjectReq(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_VEHICLE_AS_PROFILE, wsSaveVehicleAsProfile.getParams(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ProgressHUD.dismissDialog();
                // Also clears imageBitmapString, even though this request sends no picture.
                imageBitmapString = "";
                HelperLog.d("UPLOAD Response :", "" + jsonObject.toString());
                parseImageAsProfile(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressHUD.dismissDialog();
                imageBitmapString = "";
                String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        }, headers);
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void parseImageAsProfile(JSONObject jsonObject) {
        // Uses the same status scheme as parseSaveImage, but a 200 message shows only while the
        // screen is active.
        if (HelperMethods.checkValidJsonResponse(jsonObject)) {
            Gson gson = new Gson();
            PMGenericBoolean model;
            try {
                model = gson.fromJson(jsonObject.toString(), PMGenericBoolean.class);
                if (model != null && model.getStatus().equals("200")) {
                    isProfileChanged = true;
                    // isProfileChanged is set and the button hidden on any 200. The message shows
                    // only when present and the screen is in front.
                    tvSaveAsProfile.setVisibility(View.GONE);
                    if (model.getMessage() != null && isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + model.getMessage());
                    }
                } else if (model != null && (model.getStatus().equals("400") || model.getStatus().equals("500"))) {
                    if (isActivityActive) {
                        ProgressHUD.dismissDialog();
                        HelperMethods.showAlertDialog(mContext, "" + model.getMessage());
                    }
                } else if (model != null && model.getStatus().equals("401")) {
                    if (isActivityActive) {
                        ProgressHUD.dismissDialog();
                        HelperMethods.showSessionExpiredAlert(mContext, "" + model.getMessage());
                    }
                }

            } catch (Exception e) {
                // A parse error leaves isProfileChanged false and the button visible.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The position is always added, but the Intent reaches the caller only if setResult runs
        // below.
        Intent returnIntent = new Intent();
        returnIntent.putExtra(getString(R.string.PARAM_POSITION), pos);
        if (isProfileChanged) {
            returnIntent.putExtra(getString(R.string.PARAM_FOR_PROFILE), true);
        }
        // After a replace only, the result holds the position, PARAM_FOR_REPLACE true and the new
        // URL, with no PARAM_FOR_PROFILE.
        if (isImageReplaced) {
            returnIntent.putExtra(getString(R.string.PARAM_FOR_REPLACE), true);
            returnIntent.putExtra(getString(R.string.PARAM_REPLACED_IMAGE), photoUrl);
        }
        // When nothing changed, setResult is never called, so the caller gets the default
        // RESULT_CANCELED with no data.
        if (isImageReplaced || isProfileChanged) {
            setResult(RESULT_OK, returnIntent);
        }


        // The screen is closed with finish() directly rather than through super.onBackPressed().
        finish();
    }


}
