/*
 * Saves this process's crash output from logcat into shared preferences and posts it to the
 * server's error endpoint on a later call to onError. onError needs a non-empty appkey from
 * PrefsStore. It sends any stored text that contains the app's package name, clears the stored
 * text, then starts a LogcatReader thread. That thread appends each crash line to the same
 * "error_content" key that onError reads later. The static prefs field is used by both onError and
 * the thread, and clearLogProcess makes later readers in the same process return at once.
 */
package cn.bmob;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bmob.util.BmobInit;
import cn.bmob.util.Logger;
import cn.bmob.util.PrefsStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BmobAssistant {

	private static SharedPreferences prefs;
	
	public static void onError(Context context) {
		try {
			String appkey = PrefsStore.readValue(context, "appkey");
			// Nothing is reported and no capture starts unless the appkey is present and
			// non-empty; any exception is only logged.
			if (appkey != null && appkey.length() != 0) {
				if (context == null) {
					Logger.error("unexpected null context in onError");
				}
				else {
					prefs = context.getSharedPreferences("apperrorinfo", Context.MODE_PRIVATE);
					String error_info = prefs.getString("error_content", "");
					if (!error_info.equals("")) {
						// Only text that mentions this app's package is sent, but stored text is
						// cleared in every case, so it is never sent twice.
						if (error_info.contains(context.getPackageName())) {
							reportErrorToServer(context, error_info);
						}
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("error_content", "");
						editor.commit();
					}

					// Starting the reader after the report step means lines from earlier runs are
					// handled before new lines are appended.
					new LogcatReader(context).start();//启动日志监听器   
				}
			}else{
				Logger.error("unexpected empty appkey in onError");
			}
		}catch(Exception e){
			Logger.error("Exception occurred in Mobclick.onError() --> "+e.getMessage());
		}
	}
	
	public static void reportError(Context context, String error_content) {
	}
	
	/**
	 * Runs the POST on the caller's thread. It sends the appkey from the "bmob_data" preferences
	 * as header "a", and one form field "d" that holds {"data":{...}} with the error text, device
	 * id, app version, OS, brand, model and time.
	 */
	private static void reportErrorToServer(Context context, String error_content) {
		final String ak = context.getSharedPreferences("bmob_data",0).getString("appkey","");
		final HttpClient httpclient = new DefaultHttpClient();
		final HttpPost httppost = new HttpPost(BmobInit.baseUrl+"/"+BmobInit.apiVersion+"/"+"error");
				httppost.setHeader("a", ak);// 请求应用ak
				httppost.setParams(BmobInit.createHttpParams());// 请求参数
				
				try{
					JSONObject obj = new JSONObject();

					JSONObject subobj = new JSONObject();
					subobj.put("c", error_content);
					subobj.put("s", context.getSharedPreferences("bmob_data",0).getString("deviceID",""));// 设备id
					subobj.put("vc",BmobInit.getAppVersionCode(context));//应用版本code
					subobj.put("vn", BmobInit.getAppVersionName(context));//应用版本名称
					subobj.put("o", "Android:"+android.os.Build.VERSION.RELEASE); 
					subobj.put("p",android.os.Build.BRAND); 
					subobj.put("x",android.os.Build.MODEL); 
					SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The pattern gives local device time, for example "yyyy-MM-dd HH:mm:ss" with
					// two-digit fields.
					subobj.put("t", formatDate.format(System.currentTimeMillis()));
					obj.put("data", subobj);
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();// 请求数据
					params.add(new BasicNameValuePair("d", obj.toString()));
					httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					
					HttpResponse response = httpclient.execute(httppost);
					// The response body is read only when the status is not 404, and its content
					// is discarded.
					if(response.getStatusLine().getStatusCode()!=404){
						EntityUtils.toString(response.getEntity());
					}
				}catch (ClientProtocolException e) {
				} catch (IOException e) {
				}catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after a successful request or after any of the three caught failures.
				httpclient.getConnectionManager().shutdown();
	}
	
	private static Process clearLogProcess = null;
	private static Process logcatProcess = null;
	final static class LogcatReader extends Thread {
		private boolean running = true;
		private Context context;

		public LogcatReader(Context context) {
			this.context = context;
		}

		@Override
		public final void run() {
			// Once clearLogProcess is set, later reader threads skip the capture entirely.
			if (clearLogProcess == null) {
				try{
					Runtime runtime = Runtime.getRuntime();

					clearLogProcess = runtime.exec(new String[] {"logcat","-c"});
					// Waiting for "logcat -c" to finish clears the old buffer before the filtered
					// reader starts, so old lines are not captured.
					clearLogProcess.waitFor();//清空本机的所有的log缓存

					ArrayList<String> command = new ArrayList<String>();//将要执行的系统命令加入该集合
					command.add("logcat");//名称
					command.add("-v");//选项，作用是设置打印的信息的模型
					command.add("raw");//raw信息
					command.add("-s");//选项，作用是只读取Tag是AndroidRuntime且优先级是E的日志信息
					command.add("AndroidRuntime:E");//选项起起作用时
					command.add("--pid");//选项，只显示本进程的信息
					command.add(String.valueOf(android.os.Process.myPid()));//本进程的pid
					// The flags print only message text, keep only AndroidRuntime lines at error
					// priority, and keep only lines from this process id.
					logcatProcess = runtime.exec(command.toArray(new String[command.size()]));//将集合命令转换成数组命令,且运行

					InputStream inputStream = logcatProcess.getInputStream();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					// readLine blocks until logcat prints a line. The loop ends when the stream
					// ends and readLine returns null.
					while(running) {
						String str = bufferedReader.readLine();
						if (str == null) {
							break;
						}
						prefs = context.getSharedPreferences("apperrorinfo", Context.MODE_PRIVATE);
						// Each line is appended with a newline and committed at once, so the text
						// is kept even if the crash then ends the process.
						String now_error_info = prefs.getString("error_content", "")+str+"\n";
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("error_content", now_error_info);
						editor.commit();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
