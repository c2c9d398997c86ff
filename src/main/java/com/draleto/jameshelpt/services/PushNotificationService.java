package com.draleto.jameshelpt.services;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.draleto.jameshelpt.utils.Constants;
import com.draleto.jameshelpt.utils.HelperLog;

public class PushNotificationService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        HelperLog.d("!!!!!!!!!!!!!!", "notification received");
        // Relays the whole GCM payload as one broadcast to this app's own receiver, which filters
        // on this action and reads the bundle under GCM_BUNDLE.
        Intent intent = new Intent(Constants.GCM_ACTION_NOTIFICATION);
        intent.setPackage(getPackageName());
        intent.putExtra(Constants.GCM_BUNDLE, data);
        sendBroadcast(intent);
    }
}
