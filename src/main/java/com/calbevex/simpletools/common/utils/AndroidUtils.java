/*
 * Small helpers over a private SharedPreferences file named "config", including a once-only flag
 * per key, plus a check that an active network is available.
 */
package com.calbevex.simpletools.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Android工具类，设置项保存在"config"中
 */
public class AndroidUtils {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * True on the first call for this key only; the key is marked as used at once.
	 */
	public static boolean isFirst(String key, Context context) {
		// Unknown keys default to true, which is what makes the first call return true.
		boolean first = getSharedPreferencesBooleanValue(context, key, true);
		if (first) {
			setSharedPreferencesBooleanValue(context, key, false);
		}
		return first;
	}

	public static boolean getSharedPreferencesBooleanValue(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void setSharedPreferencesBooleanValue(Context context, String key, boolean value) {
		// commit writes synchronously, so the flag is stored before isFirst returns.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}
}
