/*
 * Shows the signed-in user's vehicles and keeps the list in step with the server. A GET request
 * loads vehicles and album records, and a background task joins each album to its vehicle before
 * the list adapter is built. From here the user can add a vehicle in another screen, whose result
 * is put at the top of the list, or upload an album photo from the gallery or camera: the photo is
 * decoded, rotated, cropped and encoded to a string, then POSTed. A vehicle can also be deleted by
 * its LP number. The upload, delete and album-details paths all act on the vehicle at
 * positionClicked and reset it to -1 afterwards. UI updates are made only while isActivityActive
 * is true.
 */
package com.draleto.jameshelpt.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.adapters.AdapterMyVehicle;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.modelwebservice.WSAddNewVehicle;
import com.draleto.jameshelpt.modelwebservice.WSSaveVehicleImage;
import com.draleto.jameshelpt.parsermodel.DataAddLP;
import com.draleto.jameshelpt.parsermodel.PMGenericBoolean;
import com.draleto.jameshelpt.parsermodel.PMMyVehicle;
import com.draleto.jameshelpt.parsermodel.PMSaveImage;
import com.draleto.jameshelpt.parsermodel.UserVehicle;
import com.draleto.jameshelpt.parsermodel.UserVehicleAlbum;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;
import com.draleto.jameshelpt.widgets.ProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as click listener for its own header views and as the adapter's callback for read-more taps
 * on a row.
 */
public class MyVehicleActivity extends BaseActivity implements View.OnClickListener, AdapterMyVehicle.CallBackVehicle {
    private ListView lvVehicle;
    private ImageView ivBack;
    private TextView tvHeader, tvDetailsPricing;
    private AdapterMyVehicle adapter;
    private ImageView imageView;
    private Context mContext;
    /**
     * Request code for the add-vehicle screen; its result is handled in onActivityResult.
     */
    final int REQUEST_CODE_ADD_LP = 1000;
    /**
     * Request code whose result carries album replace and profile-image changes for the vehicle at
     * positionClicked.
     */
    final int REQUEST_CODE_ALBUM_DETAILS = 2000;
    /**
     * Index into listUserVehicles for upload, delete and album-details results. It starts at 0, no
     * method here sets it to any other index, and each of those paths resets it to -1 when done.
     * Any code that reads it as an index needs it to be in range first.
     */
    public int positionClicked = 0;
    /**
     * Sent with each image upload as the profile flag. It is public, and nothing in this class
     * changes it from false.
     */
    public boolean isForProfile = false;
    /**
     * Flat album list from the server; prepareVehicleData joins it to vehicles by vehicle ID.
     */
    private ArrayList<UserVehicleAlbum> listUserVehicleAlbum = new ArrayList<>();
    /**
     * Replaced as a whole by AsyncParseResponse, so any adapter built on the old list no longer
     * sees the data; that is why a new adapter is built after parsing instead of calling
     * notifyDataSetChanged.
     */
    private ArrayList<UserVehicle> listUserVehicles = new ArrayList<>();
    private ProgressHUD progressDialog =null;
    /**
     * True between onResume and onPause; it gates alerts and list refreshes so they are not made
     * while the screen is hidden.
     */
    private boolean isActivityActive = false;
    /**
     * Filled by the image task's background thread and read by callUploadAlbumImage; cleared again
     * after each upload or delete response.
     */
    private String imageBitmapString = "";
    private MyApplication application =null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views must be looked up before prepareViews and setListener use them. The fetch
        // comes last because it shows the spinner view.
        super.onCreate(savedInstanceState);
        mContext = this;
        application = (MyApplication) getApplication();
        setContentView(R.layout.activity_my_vehicle);

        initComponents();
        prepareViews();
        setListener();
        callGetMyVehicleService();
        // Analytics failures are swallowed so they cannot stop the screen from opening.
        try{
            application.trackScreenView(getString(R.string.view_vehicle));
        }catch (Exception e){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume rebuilds the adapter from the current list, so changes made while the screen
        // was paused, when refreshes were skipped, still show up.
        isActivityActive = true;
        if (isActivityActive && listUserVehicles.size() > 0) {
            adapter = new AdapterMyVehicle(mContext, listUserVehicles);
            lvVehicle.setAdapter(adapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    @Override
    public void initComponents() {
        // Every view used later is looked up here; a missing id in the layout would give null and
        // fail in prepareViews or setListener.
        lvVehicle = (ListView) findViewById(R.id.lvVehicle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvDetailsPricing = (TextView) findViewById(R.id.tvDetailsPricing);
        imageView = (ImageView) findViewById(R.id.spinnerImageView);
    }

    @Override
    public void prepareViews() {
        tvHeader.setText(getString(R.string.MyVehicleActivity));
        // On first creation adapter is still null, so the list starts empty until the fetch
        // finishes.
        lvVehicle.setAdapter(adapter);
    }


    @Override
    public void setListener() {
        // The back arrow, the pricing text and the spinner all share onClick, which tells them
        // apart by view id.
        ivBack.setOnClickListener(this);
        tvDetailsPricing.setOnClickListener(this);
        imageView.setOnClickListener(this);
        // Clicking the spinner programmatically runs the spinnerImageView case in onClick, which
        // starts its frame animation. The view's background must therefore be an
        // AnimationDrawable, or the cast there throws.
        imageView.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Closes the screen without sending any result back.
                finish();
                break;

            case R.id.tvDetailsPricing:
                // Opens the add-vehicle screen; the new vehicle comes back through
                // REQUEST_CODE_ADD_LP.
                startActivityForResult(new Intent(mContext, AddVehicleActivity.class), REQUEST_CODE_ADD_LP);
                break;

            case R.id.spinnerImageView: {
                AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
                frameAnimation.start();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume, so the flag is set here to let the list refresh
        // below take effect.
        isActivityActive = true;
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // image picked from the gallery
                case 9004:
                    // Assumes data is non-null on RESULT_OK for this request code.
                    Uri selectedImage = data.getData();
                    try {

                        // The helper turns the picked content Uri into a file path; a blank path
                        // or a missing file means no upload is started.
                        String filePath = HelperMethods.getPath(mContext, selectedImage);
                        if (HelperMethods.checkForValidString(filePath)) {
                            File file = new File(filePath);
                            HelperLog.d("your path", "" + file.getAbsolutePath());
                            if (file.exists()) {
                                ProgressHUD.show(mContext, "", false, false, null);
                                new LoadImagesFromSDCard(file).execute();
                            }
                        }
                    }  catch (OutOfMemoryError oom) {
                        HelperLog.d("TAG", "-- OOM Error in setting image" + oom);
                    }
                    break;

                // image taken with the camera
                case 9002:

                    // The capture path is read from the static fileUri on HelperMethods rather
                    // than from the result intent. No HUD is shown here before the task;
                    // onPreExecute shows it.
                    if(HelperMethods.checkForValidString(HelperMethods.fileUri.getPath())){
                        File file = new File(HelperMethods.fileUri.getPath());
                        HelperLog.d("your path", "" + file.getAbsolutePath());
                        if (file.exists()) {
                            new LoadImagesFromSDCard(file).execute();
                        }
                    }
                    break;

                case REQUEST_CODE_ADD_LP:
                    if (data != null) {
                        // The add screen returns the new vehicle and its first album as one JSON
                        // string under "result", which Gson maps into DataAddLP.
                        String result = data.getStringExtra("result");
                        if (HelperMethods.checkForValidString(result)) {
                            Gson gson = new Gson();
                            DataAddLP model = gson.fromJson(result, DataAddLP.class);
                            if (model != null) {
                                try {
                                    // Tracks the new vehicle's brand; any failure here is ignored
                                    // so the list update still runs.
                                    application.trackEvent(mContext.getString(R.string.AddVehicleActivity), mContext.getString(R.string.AddVehicleActivity), model.getUserVehicle().getBrand());
                                } catch (Exception e) {

                                }
                                // A vehicle arriving with no album list gets an empty one so the
                                // new album can be added to it.
                                if (model.getUserVehicle().getListAlbum() == null) {
                                    ArrayList<UserVehicleAlbum> list = new ArrayList<>();
                                    model.getUserVehicle().setListAlbum(list);
                                }
                                model.getUserVehicle().getListAlbum().add(model.getUserVehicleAlbum());

                                // The three image URLs (front, back, interior) are filled only
                                // when the vehicle has none yet and the album is an isFromVWE one.
                                if (model.getUserVehicle().getListImageUrls() == null) {
                                    if (model.getUserVehicleAlbum().isFromVWE()) {
                                        ArrayList<String> listImages = new ArrayList<>();
                                        listImages.add(model.getUserVehicleAlbum().getPhotoUrl());
                                        listImages.add(model.getUserVehicleAlbum().getBackPhotoUrl());
                                        listImages.add(model.getUserVehicleAlbum().getInteriorPhotoUrl());
                                        model.getUserVehicle().setListImageUrls(listImages);
                                    }
                                }

                                // The new album's photo becomes the card photo, and index 0 of the
                                // album list is recorded as the profile position.
                                model.getUserVehicle().setPhotoUrl(model.getUserVehicleAlbum().getPhotoUrl());
                                model.getUserVehicle().setPosProfileImage(0);
                                // Inserted at index 0 so the newest vehicle appears at the top of
                                // the list.
                                listUserVehicles.add(0, model.getUserVehicle());
                                // If the first fetch returned no vehicles, adapter is still null;
                                // the else branch then builds one now that the list has one entry.
                                if (isActivityActive && adapter != null) {
                                    adapter.notifyDataSetChanged();
                                } else if (isActivityActive && listUserVehicles.size() > 0) {
                                    adapter = new AdapterMyVehicle(mContext, listUserVehicles);
                                    lvVehicle.setAdapter(adapter);
                                }
                            }
                        }
                    }

                    break;

                case REQUEST_CODE_ALBUM_DETAILS:
                    if (data != null) {
                        // Both extras have defaults: false for replace and 0 for position, so a
                        // missing position means the first album.
                        boolean isForReplace = data.getBooleanExtra(getString(R.string.PARAM_FOR_REPLACE), false);
                        int pos = data.getIntExtra(getString(R.string.PARAM_POSITION), 0);
                        // Needs positionClicked to be a valid index; at -1 this get throws
                        // IndexOutOfBoundsException.
                        UserVehicle model1 = listUserVehicles.get(positionClicked);
                        if (isForReplace) {
                            String photoUrl = data.getStringExtra(getString(R.string.PARAM_REPLACED_IMAGE));
                            model1.getListAlbum().get(pos).setPhotoUrl(photoUrl);
                            // The card photo also changes when the replaced album is the current
                            // profile album.
                            if (pos == model1.getPosProfileImage()) {
                                model1.setPhotoUrl(photoUrl);
                            }
                        }


                        boolean isForProfileImage = data.getBooleanExtra(getString(R.string.PARAM_FOR_PROFILE), false);
                        // Moves the profile flag. For example, with the profile at 2 and pos 0,
                        // album 2 gets "0", album 0 gets "1", and its URL and index 0 become the
                        // vehicle's photo and profile position.
                        if (isForProfileImage) {
                            int profilePos = model1.getPosProfileImage();
                            model1.getListAlbum().get(profilePos).setIsProfileImage("0");

                            model1.getListAlbum().get(pos).setIsProfileImage("1");
                            String photoUrl = model1.getListAlbum().get(pos).getPhotoUrl();
                            model1.setPhotoUrl(photoUrl);
                            model1.setPosProfileImage(pos);

                        }

                        // Cleared so a later result cannot act on this vehicle by mistake.
                        positionClicked = -1;
                        if (isActivityActive && adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    break;

            }
        }
    }


    /**
     * Sends the GET only when the network check passes. It uses the saved auth token as a header,
     * or "" if none is stored. A response goes to parseGetVehicles; an error hides the spinner and
     * shows a toast.
     */
    private void callGetMyVehicleService() {
        if (HelperMethods.checkNetwork(mContext)) {
            imageView.setVisibility(View.VISIBLE);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("userAuthToken", AppPreference.getString(getString(R.string.PREFS_USER_TOKEN), "", mContext));
            CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.GET, AppServiceUrls.BASE_URL + AppServiceUrls.URL_GET_MY_VEHICLE, null, headers, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                    parseGetVehicles(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    imageView.setVisibility(View.GONE);
                    String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            });
            stringRequest.setHeader(headers);
            // Caching is off, so each fetch goes to the server instead of reusing an earlier
            // response.
            stringRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        } else {
            HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
        }
    }


    /**
     * Handles the vehicle-list JSON by its status string: "200" with data starts the background
     * join; "400" or "500" shows the message; "401" shows the session-expired alert. Any other
     * status does nothing. A missing status throws inside the try and is only printed.
     */
    private void parseGetVehicles(String jsonObject) {

        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                // The spinner is hidden only for a non-blank body; a blank body leaves it showing.
                imageView.setVisibility(View.GONE);
                PMMyVehicle model = gson.fromJson(jsonObject.toString(), PMMyVehicle.class);
                if (model != null && model.getStatus().equals("200")) {

                    if (model.getData() != null) {
                        new AsyncParseResponse(model).execute();
                    }
                } else if (model != null && (model.getStatus().equals("400") || model.getStatus().equals("500"))) {
                    // Alerts are skipped while paused, so an error that arrives then is not shown.
                    if (isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + model.getMessage());
                    }

                } else if (model != null && model.getStatus().equals("401")) {
                    if (isActivityActive) {
                        HelperMethods.showSessionExpiredAlert(mContext, "" + model.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Uploads imageBitmapString as an album photo for the vehicle at positionClicked, with its LP
     * number and the isForProfile flag. When positionClicked is -1, no request is sent. Both
     * callbacks clear the encoded string; only the error path resets positionClicked, because
     * parseSaveImage still needs it.
     */
    private void callUploadAlbumImage() {

        // Shows the HUD only if a dialog object exists and is not already showing, which avoids a
        // second one on top of the image task's HUD.
        if (ProgressHUD.dialog != null && !ProgressHUD.dialog.isShowing()) {
            ProgressHUD.show(mContext, "", false, false, null);
        }

        if (positionClicked > -1) {
            WSSaveVehicleImage wsSaveVehicleImage = new WSSaveVehicleImage("", imageBitmapString, listUserVehicles.get(positionClicked).getLpNumber(), isForProfile);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("userAuthToken", AppPreference.getString(getString(R.string.PREFS_USER_TOKEN), "", mContext));
            CustomStringRequest request = new CustomStringRequest(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_SAVE_VEHICLE_IMAGE, wsSaveVehicleImage.getParams(), headers,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ProgressHUD.dismissDialog();
                            imageBitmapString = "";
                            HelperLog.d("UPLOAD Response :", "" + response);
                            parseSaveImage(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ProgressHUD.dismissDialog();
                    imageBitmapString = "";
                    positionClicked = -1;
                    String msg = VolleyErrorHelper.getMessage(volleyError, mContext);
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            });
            request.setHeader(headers);
            request.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Handles the delete response. On "200" the vehicle at positionClicked is removed and the
     * index reset. On "400", "500" or "401" the message is shown even while paused, unlike the
     * other parsers.
     */
    private void parseDeleteLPNumber(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMGenericBoolean model = gson.fromJson(jsonObject.toString(), PMGenericBoolean.class);
                if (model != null && model.getStatus().equals("200")) {
                    try {
                        // Tracking runs before the removal because it reads the brand of the
                        // vehicle about to be removed.
                        application.trackEvent(mContext.getString(R.string.MyVehicleActivity), mContext.getString(R.string.delete_vehicle), listUserVehicles.get(positionClicked).getBrand());
                    } catch (Exception e) {

                    }
                    listUserVehicles.remove(positionClicked);
                    // The removal happens even when paused; onResume then rebuilds the adapter
                    // from the shortened list.
                    if (isActivityActive) {
                        HelperMethods.showAlertDialog(mContext, "" + model.getMessage());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    positionClicked = -1;
                } else if (model != null && (model.getStatus().equals("400") || model.getStatus().equals("500"))) {
                    HelperMethods.showAlertDialog(mContext, "" + model.getMessage());
                } else if (model != null && model.getStatus().equals("401")) {
                    HelperMethods.showSessionExpiredAlert(mContext, "" + model.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the upload response. On "200" the returned album goes into the vehicle at
     * positionClicked, one place before its last album. For example, with 4 albums it goes in at
     * index 3 and the old last album moves to 4.
     */
    private void parseSaveImage(String jsonObject) {
        if (HelperMethods.checkForValidString(jsonObject)) {
            Gson gson = new Gson();
            try {
                PMSaveImage model = gson.fromJson(jsonObject.toString(), PMSaveImage.class);
                if (model != null && model.getStatus().equals("200")) {

                    // The success message is shown even while paused, unlike the error branches
                    // below.
                    if (model.getMessage() != null) {
                        HelperMethods.showAlertDialog(mContext, "" + model.getMessage());
                    }

                    UserVehicle userVehicle = listUserVehicles.get(positionClicked);
                    int size = userVehicle.getListAlbum().size();

                    // When the server marks the new album as the profile, the old profile album is
                    // cleared, and its URL and index size - 1 are stored on the vehicle.
                    if (model.getData().getIsProfileImage().equalsIgnoreCase("1")) {
                        int profilePos = userVehicle.getPosProfileImage();
                        userVehicle.getListAlbum().get(profilePos).setIsProfileImage("0");
                        userVehicle.setPhotoUrl(model.getData().getPhotoUrl());
                        // the new album's own index: it goes in at size - 1, below
                        userVehicle.setPosProfileImage(size - 1);
                    }

                    userVehicle.getListAlbum().add(size - 1, model.getData());

                    HelperLog.d("clicked and uploaded", "" + positionClicked);

                    if (isActivityActive && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    positionClicked = -1;
                } else if (model != null && (model.getStatus().equals("400") || model.getStatus().equals("500"))) {
                    // The HUD was already dismissed in onResponse; this dismissal and the alert
                    // run only while the screen is active.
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
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins each album to its vehicle by matching vehicle IDs, ignoring case, so the work grows
     * with vehicles times albums. isFromVWE albums go to the front and others to the end. For
     * example, albums arriving as B, VWE A, C give [A, B, C].
     */
    public void prepareVehicleData() {
        if (listUserVehicles != null && listUserVehicleAlbum != null) {
            for (UserVehicle userVehicle : listUserVehicles) {
                for (UserVehicleAlbum userVehicleAlbum : listUserVehicleAlbum) {
                    if (userVehicleAlbum.getVehicleID().equalsIgnoreCase(userVehicle.getVehicleID())) {
                        if (userVehicle.getListAlbum() == null) {
                            ArrayList<UserVehicleAlbum> listAlbum = new ArrayList<>();
                            userVehicle.setListAlbum(listAlbum);
                        }

                        if (userVehicleAlbum.isFromVWE()) {
                            userVehicle.getListAlbum().add(0, userVehicleAlbum);
                        } else {
                            userVehicle.getListAlbum().add(userVehicleAlbum);
                        }

                        // The card photo is set for each profile-flagged album seen, so if several
                        // are flagged the last one matched wins.
                        if (userVehicleAlbum.getIsProfileImage().equalsIgnoreCase("1")) {
                            userVehicle.setPhotoUrl(userVehicleAlbum.getPhotoUrl());
                        }

                        // Only the first isFromVWE album matched fills the three image URLs,
                        // because the list is non-null after that.
                        if (userVehicle.getListImageUrls() == null) {
                            if (userVehicleAlbum.isFromVWE()) {
                                ArrayList<String> listImages = new ArrayList<>();
                                listImages.add(userVehicleAlbum.getPhotoUrl());
                                listImages.add(userVehicleAlbum.getBackPhotoUrl());
                                listImages.add(userVehicleAlbum.getInteriorPhotoUrl());
                                userVehicle.setListImageUrls(listImages);
                            }
                        }
                    }
                }
            }


            // Second pass: each vehicle's profile position becomes the index of its first album
            // flagged "1". In [A, B(profile), C] that is 1. If no album is flagged, the position
            // keeps its previous value.
            for (UserVehicle vehicle : listUserVehicles) {
                int count = 0;
                for (UserVehicleAlbum userVehicleAlbum : vehicle.getListAlbum()) {
                    if (userVehicleAlbum.getIsProfileImage().equalsIgnoreCase("1")) {
                        vehicle.setPosProfileImage(count);
                        break;
                    } else {
                        count++;
                    }
                }
            }

            HelperLog.d("hello ", "" + listUserVehicles.size());
        }
    }

    @Override
    public void onReadMoreClicked(int position) {
        // Opens the technical details of the tapped row; putExtra takes the vehicle only as a
        // Serializable or Parcelable value.
        Intent intent = new Intent(mContext, VehicleTechnicalSpecificationActivity.class);
        intent.putExtra(getString(R.string.PARAM_VEHICLES_DETAILS), listUserVehicles.get(position));
        startActivity(intent);
    }

    /**
     * Prepares one picked or captured image for upload off the main thread. It decodes the file,
     * corrects the rotation from EXIF, crops it and encodes it to a string. It then calls
     * callUploadAlbumImage on the main thread, or alerts on failure.
     */
    private class LoadImagesFromSDCard extends AsyncTask<Void, Void, String> {
        File file = null;

        LoadImagesFromSDCard(File file) {
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            // Shows the HUD for every image, including camera captures, which show none before the
            // task starts.
            ProgressHUD.show(mContext, "", false, false, null);
        }

        @Override
        protected String doInBackground(Void... params) {
            String string = "";

            try {
                // An exception in any step, such as a file that cannot be decoded, falls into the
                // catch and leaves the result empty.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                int angle = HelperMethods.getExifOrientation(file.getAbsolutePath());
                bitmap = HelperMethods.rotateImage(bitmap, angle);

                // The crop target is the rotated bitmap's own height and width, passed in that
                // order.
                Bitmap bitmap1 = HelperMethods.scaleCenterCrop(bitmap, bitmap.getHeight(), bitmap.getWidth());
                // Stores the result in the shared field that callUploadAlbumImage reads; the
                // return value is only checked for blankness in onPostExecute.
                imageBitmapString = HelperMethods.getStringFromImage(bitmap1);
                string = imageBitmapString;
            } catch (Exception e) {
                // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute;
                // onCancelled hands the empty result on to it.
                cancel(true);
            }
            return string;
        }

        @Override
        protected void onCancelled(String string) {
            // Sends the cancelled path through the same handling as success, so an empty result
            // ends in the try-again alert.
            onPostExecute(string);
        }

        @Override
        protected void onPostExecute(String string) {
            // A non-blank string with a network connection goes on to upload; otherwise the HUD is
            // dismissed and an alert explains why.
            if (HelperMethods.checkForValidString(string)) {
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

    /**
     * Swaps in the server's vehicle and album lists and runs prepareVehicleData off the main
     * thread, then builds the adapter on the main thread.
     */
    class AsyncParseResponse extends AsyncTask<Void, Void, Boolean> {

        private PMMyVehicle model = null;

        AsyncParseResponse(PMMyVehicle model) {
            this.model = model;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean flag = false;
            // Returns true only when data is present, so onPostExecute builds the adapter only
            // after a real replacement.
            if (model.getData() != null) {
                listUserVehicleAlbum = model.getData().getUserVehicleAlbum();
                listUserVehicles = model.getData().getUserVehicle();
                prepareVehicleData();
                flag = true;
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Dismisses the HUD whether or not the join ran.
            ProgressHUD.dismissDialog();

            if (aBoolean) {

                // Skipped when paused or empty; onResume then builds the adapter from the new
                // list.
                if (isActivityActive && listUserVehicles.size() > 0) {
                    adapter = new AdapterMyVehicle(mContext, listUserVehicles);
                    lvVehicle.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Deletes the vehicle at positionClicked on the server, sending its LP number. It shows the
     * HUD first, and the response goes to parseDeleteLPNumber. With no network an alert is shown;
     * with positionClicked at -1 nothing is sent.
     */
    public void callDeleteLPNumber() {
        if (HelperMethods.checkNetwork(mContext)) {
            if (positionClicked > -1) {
                ProgressHUD.show(mContext, "", false, false, null);
                WSAddNewVehicle wsDelete = new WSAddNewVehicle(listUserVehicles.get(positionClicked).getLpNumber());
                HashMap<String, String> headers = new HashMap<>();
                headers.put("userAuthToken", AppPreference.getString(getString(R.string.PREFS_USER_TOKEN), "", mContext));
                CustomStringRequest request = new CustomStringRequest(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_DELETE_VEHICLE, wsDelete.getParams(), headers,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                ProgressHUD.dismissDialog();
                                // Clears any leftover encoded image along with the delete
                                // response.
                                imageBitmapString = "";
                                HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                                parseDeleteLPNumber(response);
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
                request.setShouldCache(false);
                MyApplication.getInstance().addToRequestQueue(request);
            }
        } else {
            HelperMethods.showAlertDialog(mContext, getString(R.string.no_internet));
        }
    }


}
