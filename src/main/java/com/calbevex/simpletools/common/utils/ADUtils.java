/*
 * Reads the channel and the ad switch from the application's manifest meta-data, treating a
 * missing package or meta-data block as empty.
 */
package com.calbevex.simpletools.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 广告与渠道设置，读取AndroidManifest.xml中application的meta-data：
 * "channel"（如gm）与"ad_enable"
 */
public class ADUtils {

	private static Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data, so an empty Bundle keeps the
			// getters on their defaults.
			return info.metaData == null ? new Bundle() : info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	/**
	 * The build's channel, "" when the manifest names none.
	 */
	public static String getChannel(Context context) {
		return getMetaData(context).getString("channel", "");
	}

	public static boolean isADEnable(Context context) {
		// Ads are on unless the manifest sets ad_enable to false.
		return getMetaData(context).getBoolean("ad_enable", true);
	}
}
