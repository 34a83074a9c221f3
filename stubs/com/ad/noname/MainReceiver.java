/*
 * Stand-in for the push-ad SDK's receiver (com.ad.noname), which can't be had here: it only logs
 * the broadcast.
 */
package com.ad.noname;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MainReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MainReceiver", "onReceive " + intent.getAction());
	}
}
