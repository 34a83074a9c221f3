/*
 * Holds the SDK's global state, which initialize sets once: the application context, the
 * application id and the signature digest. These are static fields shared by every other SDK
 * class. checkInit guards code that needs that state. encode turns Dates and BmobGeoPoints into
 * the typed JSON objects the wire carries, and BmobObject.put runs every value through it.
 * getCacheDir and putCache store command results as UTF-8 files in an SDK folder under the app's
 * cache directory.
 */
package cn.bmob;

import android.content.Context;

import cn.bmob.util.BmobInit;
import cn.bmob.util.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bmob SDK入口：初始化、参数编码与缓存
 */
public class Bmob {
	/** 应用ID，请求头"a" */
	public static String applicationId;
	/** 应用签名摘要，请求头"b"，由BmobInit.getAppSignature设置 */
	public static String appautograph;
	/**
	 * Holds the application context, not the one passed in, so an activity given to initialize is
	 * not kept alive by this static field.
	 */
	public static Context appContext;
	/** BmobFile允许的最大文件大小：10M */
	public static long maxFileSize = 10L * 1024L * 1024L;

	/**
	 * Keeps the context and application id, stores the id as the app key and starts the SDK's
	 * init call (BmobInit.initSdk).
	 */
	public static void initialize(Context context, String appId) {
		appContext = context.getApplicationContext();
		applicationId = appId;
		PrefsStore.saveAppKey(context, appId);
		BmobInit.initSdk(context);
	}

	static void checkInit() {
		// Only initialize sets these two fields, so either one being null means it has not run.
		if (appContext == null || applicationId == null) {
			throw new RuntimeException("You must call Bmob.initialize(context, applicationId) before using the Bmob library.");
		}
	}

	/**
	 * Turns a value into what the wire carries: dates and geo points become typed objects;
	 * everything else is kept.
	 */
	static Object encode(Object value) {
		if (value instanceof Date) {
			return encodeDate((Date) value);
		}
		try {
			if (value instanceof BmobGeoPoint) {
				BmobGeoPoint point = (BmobGeoPoint) value;
				return new JSONObject().put("__type", "GeoPoint")
						.put("latitude", point.latitude).put("longitude", point.longitude);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}
		return value;
	}

	static JSONObject encodeDate(Date date) {
		try {
			return new JSONObject().put("__type", "Date")
					.put("iso", BmobInit.createDateFormat().format(date));
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * The SDK's own folder in the app's cache directory.
	 */
	static File getCacheDir() {
		File dir = new File(appContext.getCacheDir(), "Bmob");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Stores a command's result under its cache key; a failed write is only printed.
	 */
	static void putCache(String key, String value) {
		try {
			// The key is used directly as the file name, and an existing file with that name is
			// overwritten.
			FileOutputStream fos = new FileOutputStream(new File(getCacheDir(), key));
			fos.write(value.getBytes("UTF-8"));
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
