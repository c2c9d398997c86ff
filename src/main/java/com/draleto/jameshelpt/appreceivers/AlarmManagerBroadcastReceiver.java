package com.draleto.jameshelpt.appreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * this receiver works on fixed time, set by alarm manager
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Does nothing on receipt, so an alarm delivered here has no effect.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
