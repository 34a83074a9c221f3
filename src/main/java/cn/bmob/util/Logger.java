/*
 * Sends error and info messages to the Android log under one fixed tag.
 */
package cn.bmob.util;

import android.util.Log;

/**
 * 输出日志
 * 
*/
public final class Logger {
	private static String TAG = "bmob";

	public static void error(String str) {
		Log.e(TAG, str);
	}

	public static void info(String str) {
		Log.i(TAG, str);
	}
}
