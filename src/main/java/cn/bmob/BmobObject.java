/*
 * Holds one row as a class name, an objectId kept apart, and a JSON object of every other field.
 * Values put in go through Bmob.encode. Rows from the server go through mergeFromJson, which a
 * save reaches by way of buildSaveCommand and handleSaveResult. writeToFile and readFromFile keep
 * the same three parts in a JSON file in the SDK cache folder. create picks BmobUser for the user
 * class, so a cached user comes back with its own type.
 */
package cn.bmob;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of a Bmob class: its objectId and its fields, as they come from the wire.
 */
public class BmobObject {
	String className;
	private String objectId;
	/**
	 * Starts empty rather than null, so put and the getters work on a new object.
	 */
	private JSONObject data = new JSONObject();

	public BmobObject(String theClassName) {
		className = theClassName;
	}

	/**
	 * "_User" rows become BmobUser objects.
	 */
	static BmobObject create(String theClassName) {
		if ("_User".equals(theClassName)) {
			return new BmobUser();
		}
		return new BmobObject(theClassName);
	}

	/**
	 * Copies every field of the row; "objectId" becomes the object's id. The flag is kept for the
	 * callers' form and changes nothing.
	 */
	void mergeFromJson(JSONObject json, boolean complete) throws JSONException {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if ("objectId".equals(key)) {
				// Kept out of data, so buildSaveCommand never sends the id among the fields.
				objectId = json.getString(key);
			} else {
				// A field with the same key is replaced, and fields absent from json are left as
				// they were.
				data.put(key, json.get(key));
			}
		}
	}

	public String getObjectId() {
		return objectId;
	}

	public void put(String key, Object value) {
		try {
			data.put(key, Bmob.encode(value));
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Null when the field is missing.
	 */
	public String getString(String key) {
		// has is checked first because optString would give "" for a missing field.
		return data.has(key) ? data.optString(key) : null;
	}

	/**
	 * 0 when the field is missing or not a number.
	 */
	public int getInt(String key) {
		return data.optInt(key);
	}

	/**
	 * A file field is an object {filename, url, group}; null when the field holds no file.
	 */
	public BmobFile getBmobFile(String key) {
		JSONObject wire = data.optJSONObject(key);
		if (wire == null) {
			return null;
		}
		BmobFile file = new BmobFile();
		file.setName(wire.optString("filename", null));
		file.setGroup(wire.optString("group", null));
		file.setFileUrl(wire.optString("url", null));
		return file;
	}

	/**
	 * Command that sends this object's class ("c") and fields ("data").
	 */
	RestCommand buildSaveCommand() throws BmobException {
		RestCommand command = new RestCommand("save");
		command.put("c", className);
		command.put("data", data);
		return command;
	}

	/**
	 * Takes the saved row from the server's answer {"rt": true, "data": row}.
	 */
	void handleSaveResult(String operation, JSONObject wire) throws JSONException {
		mergeFromJson(wire.getJSONObject("data"), true);
	}

	/**
	 * Reads an object written by writeToFile from the SDK's cache folder; null when there is none.
	 */
	static BmobObject readFromFile(Context context, String fileName) {
		File file = new File(Bmob.getCacheDir(), fileName);
		if (!file.exists()) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			BmobObject object = create(json.getString("className"));
			object.objectId = json.optString("objectId", null);
			// The stored data object replaces the fields wholesale instead of being merged into
			// them.
			object.data = json.getJSONObject("data");
			return object;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	void writeToFile(Context context, String fileName) {
		try {
			JSONObject json = new JSONObject();
			json.put("className", className);
			// A null objectId makes JSONObject.put remove the key, so readFromFile's optString
			// then yields null.
			json.put("objectId", objectId);
			json.put("data", data);
			Bmob.putCache(fileName, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
