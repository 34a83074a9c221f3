/*
 * Reads and writes string values in one private SharedPreferences file. Every public method
 * reopens that file into the shared static field before using it, so the methods need no call
 * order.
 */
package cn.bmob.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简易sp
 * 
 */
public final class PrefsStore {

	/**
	 * Overwritten on every call; all callers share this one reference.
	 */
	private static SharedPreferences dataPrefs;

	/**
	 * <b>Description : </b>打开sp<br />
	 * @param context
	 */
	private static void openPrefs(Context context) {
		dataPrefs = context.getSharedPreferences("bmob_data",
				Context.MODE_PRIVATE);
	}

	/**
	 * <b>Description : </b>保存appkey<br />
	 * @param context
	 * @param appkey
	 */
	public static void saveAppKey(Context context, String appkey) {
		openPrefs(context);
		SharedPreferences.Editor dataPrefsEditor = dataPrefs.edit();
		dataPrefsEditor.putString("appkey", appkey);
		// commit writes synchronously and returns whether it succeeded; that result is not
		// checked.
		dataPrefsEditor.commit();
	}

	/**
	 * <b>Description : </b>保存值<br />
	 * @param context
	 * @param key
	 * @param str
	 */
	public static void saveValue(Context context, String key, String str) {
		openPrefs(context);
		SharedPreferences.Editor dataPrefsEditor = dataPrefs.edit();
		dataPrefsEditor.putString(key, str);
		dataPrefsEditor.commit();
	}

	/**
	 * <b>Description : </b>读取值，不存在时返回"null"<br />
	 * @param context
	 * @param key
	 * @return
	 */
	public static String readValue(Context context, String key) {
		openPrefs(context);
		// A missing key yields the four-letter text "null", not a Java null, so callers such as
		// the init request send that text as a header.
		String content = dataPrefs.getString(key, "null");
		return content;
	}

}
