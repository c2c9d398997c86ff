/*
 * Logs the referrer extra of each install-referrer broadcast it receives; nothing is stored or
 * forwarded.
 */
package com.draleto.jameshelpt.appreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draleto.jameshelpt.utils.HelperLog;

public class CampaignReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        HelperLog.d("GAv4 - !!", " GAv4 RECEIVED");
        String referrer = intent.getStringExtra("referrer");
        HelperLog.d("GAv4 -- !!!!", "GAv4 referrer - " + referrer);
    }
}
