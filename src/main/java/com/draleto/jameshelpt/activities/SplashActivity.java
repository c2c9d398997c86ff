/*
 * Shows the splash screen and decides where the user goes next. The path runs through push
 * registration first. registerOnGCM stores the registration id, and only when the user is logged
 * in and online does it call callRegisterToken. That uploads the id and hands the reply to
 * parseRegisterDeviceTokenResponse. Every branch ends in checkPermissions, which on Android 6.0+
 * may show a dialog that opens the app's settings screen. After that, onResume picks the flow up
 * again through hasAskedForPermission. validateIntro then waits 500 ms before checkFlow opens the
 * intro, login or main screen and finishes the splash.
 */
package com.draleto.jameshelpt.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.draleto.jameshelpt.R;
import com.draleto.jameshelpt.application.GCMClientManager;
import com.draleto.jameshelpt.application.MyApplication;
import com.draleto.jameshelpt.customclasses.CustomStringRequest;
import com.draleto.jameshelpt.customclasses.VolleyErrorHelper;
import com.draleto.jameshelpt.modelwebservice.WSRegisterToken;
import com.draleto.jameshelpt.parsermodel.PMGenericString;
import com.draleto.jameshelpt.utils.AppPreference;
import com.draleto.jameshelpt.utils.AppServiceUrls;
import com.draleto.jameshelpt.utils.Constants;
import com.draleto.jameshelpt.utils.HelperLog;
import com.draleto.jameshelpt.utils.HelperMethods;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity
{
    private Context mContext;
    /**
     * Set to true only when the user taps OK in the permission dialog. It is never reset, so from
     * then on each onResume of this activity calls validateIntro.
     */
    private boolean hasAskedForPermission = false;
    /**
     * Holds the permission dialog returned by showAlertDialog. It is null until that returns, or
     * if building the dialog threw.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A static value read from the localized resource, so it follows the device language at
        // each splash launch.
        Constants.LANGUAGE_VALUE = getString(R.string.language);
        sendReferralsToGA();
        setContentView(R.layout.activity_splash);
        initComponents();
        prepareViews();
        setListener();
        // Runs last because all navigation starts from this registration's success or failure
        // callbacks; until one fires, the splash stays on screen.
        registerOnGCM();

    }

    /**
     * Only logs the launch intent's URI when the intent carries data; nothing else is done with
     * it.
     */
    private void sendReferralsToGA() {
        Intent appLinkIntent = getIntent();
        final Uri appLinkData = appLinkIntent.getData();
        if (appLinkData != null) {
            HelperLog.d("URI -- ", "URI -- " + appLinkData.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        HelperLog.d("validateIntro", "onResume");
        /*if the user was sent to the permission settings, continue to the next screen on return*/
        if(hasAskedForPermission){
            validateIntro();
        }
    }

    /**
     * Check if runtime permissions are available or not.
     */
    private void checkPermissions()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//marshmallow
            // The flag is written before any check. So the permission check and its dialog happen
            // at most once while the preference stays stored, and every later call goes straight
            // to validateIntro.
            if (!AppPreference.getBoolean(getString(R.string.PREFS_HAS_ASKED_FOR_PERMISSION), false, mContext)) {
                AppPreference.set(getString(R.string.PREFS_HAS_ASKED_FOR_PERMISSION), true, mContext);
                // All four permissions must already be granted to skip the dialog; one missing
                // permission is enough to show it and hold navigation until the user taps close or
                // OK.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                    validateIntro();

                } else {
                    dialog = showAlertDialog(this, getString(R.string.permissionAlert));
                }
            }else{
                validateIntro();
            }
        } else {//Below marshmallow
            validateIntro();
        }
    }

    private void validateIntro()
    {
        // checkFlow runs on the Timer's own thread 500 ms later, not on the main thread; the
        // timer's thread ends after it.
        final Timer timer = new Timer(); //timer to wait for some time
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                checkFlow();
                timer.cancel();
            }
        }, 500);
    }


    @Override
    public void initComponents() {
    }

    @Override
    public void prepareViews() {
    }

    @Override
    public void setListener() {
    }

    /**
     * Register on GCM server for push notifications.
     */
    private void registerOnGCM()
    {
        // The sender project id comes from a string resource.
        GCMClientManager pushClientManager = new GCMClientManager(this, getString(R.string.gcmProjectID));
        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler()
        {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration)
            {
                // The flag is set to true only for a new registration. Only a "200" reply in
                // parseRegisterDeviceTokenResponse sets it back to false, so a new id is offered
                // for upload on each launch until the server accepts it.
                if(isNewRegistration) {
                    AppPreference.set(getString(R.string.PREFS_BUILD_VERSION_UPDATED), isNewRegistration, mContext);
                }
                AppPreference.set(getString(R.string.PREFS_GCM_REG_ID), registrationId, mContext);
                HelperLog.d("Registration id", registrationId);

                // The upload needs both a stored login and a network connection; in every other
                // case the flow skips straight to the permission check.
                if(AppPreference.getBoolean(getString(R.string.PREFS_LOGIN),false,mContext)) {
                    if (HelperMethods.checkNetwork(mContext)) {
                        callRegisterToken();
                    } else {
                        checkPermissions();
                    }
                }else {
                    checkPermissions();
                }
            }

            @Override
            public void onFailure(String ex)
            {
                // Registration failure still moves on to the permission check, so the splash does
                // not wait forever.
                super.onFailure(ex);
                checkPermissions();
            }
        });

    }

    private void callRegisterToken() {
        // Uploads only when the id is new or not yet accepted; otherwise it goes directly to the
        // permission check.
        if(AppPreference.getBoolean(getString(R.string.PREFS_BUILD_VERSION_UPDATED), false, mContext)) {
            WSRegisterToken wsRegisterToken = new WSRegisterToken(AppPreference.getString(getString(R.string.PREFS_GCM_REG_ID), "", mContext));

            HashMap<String, String> headers = new HashMap<>();
            // Uses the stored user token, or "" when none is saved.
            headers.put("userAuthToken", AppPreference.getString(mContext.getString(R.string.PREFS_USER_TOKEN), "", mContext));
            CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.POST, AppServiceUrls.BASE_URL + AppServiceUrls.URL_REGISTER_DEVICE_TOKEN, wsRegisterToken.getParams(), headers,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            HelperLog.d("!!!!!!!!!!!!!! Response :", "" + response);
                            parseRegisterDeviceTokenResponse(response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the flow continues first; the toast with the error text
                    // is shown after.
                    checkPermissions();
                    String errorMsg = VolleyErrorHelper.getMessage(error, mContext);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                }
            });
            customStringRequest.setHeader(headers);
            // Volley will not cache this POST's reply, so each upload reaches the server.
            customStringRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(customStringRequest);
        }else{
            checkPermissions();
        }
    }

    private void parseRegisterDeviceTokenResponse(String result) {
        // An empty or invalid reply skips parsing but still reaches checkPermissions below.
        if(HelperMethods.checkForValidString(result)){
            Gson gson = new Gson();
            try {
                PMGenericString genericType = gson.fromJson(result.toString(), PMGenericString.class);
                // Status is compared as a string. "200" clears the upload flag, "400" or "500"
                // shows the server message, and "401" shows the session-expired alert. Any other
                // status changes nothing.
                if(genericType != null && genericType.getStatus().equals("200"))  {
                    AppPreference.set(getString(R.string.PREFS_BUILD_VERSION_UPDATED), false, mContext);
                }else if(genericType != null && (genericType.getStatus().equals("400") || genericType.getStatus().equals("500"))){
                    HelperMethods.showAlertDialog(mContext, "" + genericType.getMessage());
                }else if(genericType != null && genericType.getStatus().equals("401")){
                    HelperMethods.showSessionExpiredAlert(mContext, "" + genericType.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whatever the outcome, including a parse exception, so navigation always continues
        // from here.
        checkPermissions();
    }


    /**
     * Open "App info" screen of Settings to deal with permissions.
     */
    public static void startInstalledAppDetailsActivity(final Activity context)
    {
        // A null activity makes this a no-op.
        if (context != null)
        {
            final Intent i = new Intent();
            i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // The "package:" URI points the settings app at this app's own details page.
            i.setData(Uri.parse("package:" + context.getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack
            // and recents, so leaving it lands back on the splash and fires onResume.
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);
        }
    }

    /**
     * Show alert dialog with given message (that may be html formatted).
     *
     * @param message
     */
    private Dialog showAlertDialog(Context mContext, String message)
    {
        // Stays null if any step below throws, so the caller can receive null.
        Dialog builder = null;
        try
        {
            // A translucent, untitled theme plus a transparent window background leaves only the
            // inflated layout visible.
            builder = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//Remove white bg of alert
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null);
            builder.setContentView(view);
            // Back cannot dismiss it; the user must tap close or OK to move on.
            builder.setCancelable(false);
            TextView tvOk  = (TextView)view.findViewById(R.id.tvOk);
            TextView tvMsg = (TextView)view.findViewById(R.id.tvMsg);
            // The message may hold HTML markup, which is rendered rather than shown as raw text.
            tvMsg.setText(Html.fromHtml(message));
            ImageView ivClose = (ImageView)view.findViewById(R.id.ivClose);
            // A separate local is needed because builder is reassigned in the catch block, and
            // anonymous classes can only capture effectively final locals.
            Dialog finalBuilder = builder;
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalBuilder.isShowing()) {
                        finalBuilder.dismiss();
                    }
                    // Closing skips the settings screen and continues to navigation without the
                    // permissions.
                    validateIntro();
                }
            });

            tvOk.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(finalBuilder.isShowing())
                        finalBuilder.dismiss();
                    // Once assigned, the field is this same dialog, so this second dismiss is
                    // skipped after the one above.
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // Set before leaving, so the onResume that follows the return from settings
                    // calls validateIntro.
                    hasAskedForPermission = true;
                    startInstalledAppDetailsActivity(SplashActivity.this);
                }
            });
            builder.show();
        }
        catch (Exception e)
        {
            HelperLog.e("", "" + e);
            builder = null;
        }
        return builder;
    }


    /**
     * Check the intro is completed, logged in or not and call respective methods.
     */
    private void checkFlow()
    {
        Intent i = null;
        // If the intro flag is false, the intro screen opens whatever the login state; only after
        // the intro is done does the login flag choose main or login.
        if (AppPreference.getBoolean(getString(R.string.PREFS_INTRO_SCREEN_VALIDATOR), false, mContext)){
                if (AppPreference.getBoolean(getString(R.string.PREFS_LOGIN), false, mContext))
                {//Launch Home Screen

                    i = new Intent(mContext, MainActivity.class);
                }
                else
                {//Launch Login Screen
                    i = new Intent(mContext, LoginActivity.class);
                }
        }
        else
        {
            i = new Intent(this, IntroActivity.class);
        }
        startActivity(i);
        // Finishing removes the splash, so Back from the next screen does not return here.
        finish();
    }
}
