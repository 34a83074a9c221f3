/*
 * Logs info messages under one fixed tag.
 */
package com.calbevex.simpletools.common.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {
	private static final String TAG = "simpletools";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
