/*
 * Stand-in for the push-ad SDK's manager (com.ad.noname), which can't be had here: it keeps the
 * coo id and logs each push request; no ad is fetched or shown.
 */
package com.ad.noname;

import android.content.Context;
import android.util.Log;

public class PAManager {
	private static PAManager instance;
	private String cooId;

	public static PAManager getInstance(Context context) {
		if (instance == null) {
			instance = new PAManager();
		}
		return instance;
	}

	public void setCooId(Context context, String cooId) {
		this.cooId = cooId;
	}

	public void receiveMessage(Context context, boolean test) {
		Log.i("PAManager", "receiveMessage cooId=" + cooId + " test=" + test);
	}
}
