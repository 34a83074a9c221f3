/*
 * Stand-in for the push-ad SDK's service (com.ad.noname), which can't be had here: it does no
 * work and binds to nothing.
 */
package com.ad.noname;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MainService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
