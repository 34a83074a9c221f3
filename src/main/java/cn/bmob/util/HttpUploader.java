/*
 * Sends form fields and files to a URL as one multipart/form-data POST and returns the server's
 * answer as a UTF-8 string. Each part opens with the random boundary, and the body closes with
 * that boundary followed by "--". An instance separately holds a context to look up the last
 * network location, and release drops both references.
 */
package cn.bmob.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传（multipart/form-data）与位置获取
 */
public final class HttpUploader {
	private Context context;
	private Location location;

	public HttpUploader(Context context) {
		this.context = context;
	}

	/**
	 * Posts the string fields and the files as one multipart request and returns the body of the
	 * answer; a status of 400 or more throws IOException.
	 */
	public static String upload(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		// A random UUID serves as the boundary because the boundary must not occur inside any
		// part's content.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : params.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// Each file is streamed in 8 KB blocks rather than read whole into memory.
			FileInputStream fis = new FileInputStream(entry.getValue());
			copy(fis, out);
			fis.close();
			// Ends the file's content before the next boundary line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		// Closing the output finishes the request body; the status is read only after that.
		out.close();
		if (conn.getResponseCode() >= 400) {
			throw new IOException("upload failed: HTTP " + conn.getResponseCode());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		copy(in, body);
		in.close();
		conn.disconnect();
		// The answer is decoded as UTF-8 whatever charset the server names.
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buff = new byte[8192];
		int length;
		while ((length = in.read(buff)) > 0) {
			out.write(buff, 0, length);
		}
	}

	/**
	 * 获取最近一次的网络位置
	 */
	public void locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Null when the network provider has no fix yet, because no location request is made.
		location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public void release() {
		location = null;
		context = null;
	}
}
