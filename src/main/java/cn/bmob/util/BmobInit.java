/*
 * Registers the app and device with a remote init endpoint and keeps the settings the server
 * returns. initSdk drives the flow on a background thread: collectDeviceInfo fills a DeviceInfo,
 * buildDeviceJson wraps it in JSON, and getAppSignature supplies a request header. A successful
 * reply rewrites the static baseUrl and apiVersion, from which this class builds its request URLs,
 * including pushToTopic's. It also saves the push URL, heartbeat value and app id through
 * PrefsStore. The remaining static helpers supply HTTP settings, app version, network state and
 * the GMT date format.
 */
package cn.bmob.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.bmob.Bmob;
import cn.bmob.device.DeviceInfo;
import cn.bmob.mqtt.StringDigest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化
 * 
 */
public final class BmobInit {
    /**
     * Set by collectDeviceInfo from the system id or the SIM serial; it is null until initSdk's
     * thread reaches that step.
     */
    public static String ANDROID_ID;
    /**
     * Together with apiVersion this forms the request URL as baseUrl + "/" + apiVersion + "/init"
     * or "/showpush". Both hold these defaults until a successful init reply replaces them, for
     * this process only.
     */
    public static String baseUrl = "http://open.bmob.cn";
    public static String apiVersion = "1";

    /**
     * <b>Description : </b>推送url<br />
     */
    private static String pushUrl;
    /**
     * <b>Description : </b>sdk标识<br />
     */
    public static String sdkTag;
    /**
     * <b>Description : </b>心跳时间<br />
     */
    private static String heartbeatTime;

    /**
     * Filled from the reply's "i" field and also saved under the "appid" key.
     */
    private static String appId;

    /**
     * <b>Description : </b>创建GMT日期格式<br />
     * @return
     */
    public static DateFormat createDateFormat() {
        // The trailing space in the pattern is part of every formatted string.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
        // A zero-offset GMT zone makes the output the same whatever the device's time zone is.
        format.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return format;
    }

    /**
     * <b>Description : </b>把设备信息提交给服务器<br />
     * @param context
     */
    public static void initSdk(final Context context) {
        // All network work runs on a new thread, so initSdk returns at once. The static fields and
        // saved values change only later, and code that reads baseUrl right after the call may
        // still see the default.
        Thread thread = new Thread() {

            @Override
            public void run() {
                String responseStr = null;
                final HttpClient httpclient = new DefaultHttpClient();
                // The URL uses the current static values, so after one successful init a later
                // call goes to the server-provided base and version.
                HttpPost httppost = new HttpPost(baseUrl + "/" + apiVersion + "/init");
                // 设置http 头信息
                httppost.setHeader("a", PrefsStore.readValue(context, "appkey"));
                // getAppSignature also stores the digest in Bmob.appautograph as a side effect.
                httppost.setHeader("b", getAppSignature(context));
                httppost.setParams(createHttpParams());
                try {
                    // 设置查询参数
                    String info = buildDeviceJson(context);
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("d", info));
                    httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                    // A 404 leaves responseStr null so the failure is logged below; any other
                    // status, including an error, has its body read and parsed.
                    final HttpResponse response = httpclient.execute(httppost);
                    if (response.getStatusLine().getStatusCode() != 404)
                        responseStr = EntityUtils.toString(response.getEntity());
                } catch (final ClientProtocolException e) {
                    Logger.error("Bmob SDK ini fail : " + e.getMessage());
                } catch (final IOException e) {
                    Logger.error("Bmob SDK ini fail : " + e.getMessage());
                }
                // The connection manager is shut down once, whether the request succeeded or
                // threw, before the reply is parsed.
                httpclient.getConnectionManager().shutdown();

                // 解析返回结果
                if (responseStr != null) {
                    String jsonString;
                    try {
                        jsonString = new String(responseStr.getBytes(), "UTF-8");
                        // A body that doesn't start with '{', such as an HTML error page, is
                        // dropped without any log line.
                        if (jsonString.equals("") || !jsonString.startsWith("{"))
                            return;
                        final JSONObject jsonObject = new JSONObject(jsonString);
                        if (jsonObject.toString().length() == 0)
                            return;

                        // 获取状态
                        final JSONObject r_obj = jsonObject.getJSONObject("r");
                        final boolean rt = r_obj.getBoolean("rt");
                        if (rt) {
                            final JSONObject data = r_obj.getJSONObject("data");
                            // These two values are not persisted, unlike the three saved just
                            // below, so a new process starts again from the defaults.
                            baseUrl = data.getString("a");
                            apiVersion = data.getString("b");

                            pushUrl = data.getString("g");
                            // The keys "push_url", "pant_time" and "appid" are where later code
                            // reads these settings back through PrefsStore.readValue.
                            PrefsStore.saveValue(context, "push_url", pushUrl);
                            heartbeatTime = data.getString("h");
                            PrefsStore.saveValue(context, "pant_time", heartbeatTime);
                            appId = data.getString("i");
                            PrefsStore.saveValue(context, "appid", appId);

                            // sdkTag is set last, so it is non-null only when every earlier field
                            // of the reply was read.
                            sdkTag = data.getString("f");
                            Logger.info("Bmob SDK init succeed.");
                        } else {
                            Logger.error("Bmob SDK init fail.");
                        }
                    } catch (final UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null response covers both a thrown request and a 404 status.
                    Logger.error("Bmob SDK ini fail.");
                }
            }
        };
        thread.start();
    }

    /**
     * <b>Description : </b>构建jsonObject<br />
     * @param context
     * @return
     */
    private static String buildDeviceJson(Context context) {
        DeviceInfo deviceInfo;
        // Stays "" if building the JSON fails, and the request then posts an empty "d" field.
        String devString = "";
        deviceInfo = collectDeviceInfo(context);
        JSONObject obj = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            // "t" and "v" are fixed values; the other fields come from collectDeviceInfo and are
            // omitted from the JSON when the getter returned null, since JSONObject.put with a
            // null value removes the key.
            jsonData.put("t", "0");
            jsonData.put("s", deviceInfo.getAndroidId());
            jsonData.put("n", deviceInfo.getNetType());
            jsonData.put("p", deviceInfo.getBrand());
            jsonData.put("x", deviceInfo.getModels());
            jsonData.put("o", deviceInfo.getAndVersion());
            jsonData.put("i", deviceInfo.getNetwork());
            jsonData.put("d", deviceInfo.getScreen());
            jsonData.put("v", "v2.0Beta");
            jsonData.put("vc", deviceInfo.getAppVersionCode());
            jsonData.put("vn", deviceInfo.getAppVersionName());
            // A fresh random UUID on every call means no two init requests carry the same "u".
            obj.put("u", UUID.randomUUID().toString());
            obj.put("data", jsonData);
            devString = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devString;
    }

    /**
     * <b>Description : </b>收集设备信息<br />
     * @param context
     * @return
     */
    private static DeviceInfo collectDeviceInfo(Context context) {
        // The whole body is one try that swallows any Exception. A failure stops collection at
        // that step and returns the partly filled DeviceInfo; for example, if the phone-state step
        // throws, screen size and id stay unset.
        DeviceInfo deviceInfo = new DeviceInfo();
        try {
            // 将软件的版本号（清单文件中查看）、软件的名称（清单文件中查看）保存到vo中
            deviceInfo.setAppVersionCode(getAppVersionCode(context));
            deviceInfo.setAppVersionName(getAppVersionName(context));
            // 获得手机号码、sim卡提供商、sim卡序列号、设备号
            if (getRequestedPermissions(context).contains(android.Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tl = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                tl.getLine1Number();
                // Only the first five characters of the subscriber id are kept, as the network
                // value.
                String tel = tl.getSubscriberId();
                if (tel != null)
                    deviceInfo.setNetwork(tel.substring(0, 5));
                deviceInfo.setSimNumber(tl.getSimSerialNumber());
                tl.getDeviceId();
            }
            // 获得当前系统版本
            deviceInfo.setAndVersion("Android:" + Build.VERSION.RELEASE);
            // 设置机型
            deviceInfo.setModels(Build.MODEL);
            // 设置手机品牌
            deviceInfo.setBrand(android.os.Build.BRAND);
            // 创建一个计量对象
            DisplayMetrics metric = new DisplayMetrics();
            // 计量对象设置
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
            // 分辨率
            String screenResolution;
            // The smaller dimension always comes first, so a 1080x1920 screen gives "1080*1920" in
            // either orientation.
            if (metric.widthPixels < metric.heightPixels) {
                screenResolution = metric.widthPixels + "*" + metric.heightPixels;
            } else {
                screenResolution = metric.heightPixels + "*" + metric.widthPixels;
            }
            deviceInfo.setScreen(screenResolution);
            String deviceId = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // Without a system id, the SIM serial is used instead; it is set only when phone-state
            // permission was requested. The untrimmed value is also saved under "deviceID" in the
            // same "bmob_data" file that PrefsStore uses.
            if (deviceId != null) {
                deviceInfo.setAndroidId(deviceId.trim());
                context.getSharedPreferences("bmob_data", Context.MODE_PRIVATE).edit().putString("deviceID", deviceId).commit();
            } else {
                deviceInfo.setAndroidId(deviceInfo.getSimNumber());
                context.getSharedPreferences("bmob_data", Context.MODE_PRIVATE).edit().putString("deviceID", deviceInfo.getSimNumber()).commit();
            }
            ANDROID_ID = deviceInfo.getAndroidId();
            // 获得网络类型
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // 获得wifi网络
            if (info != null && info.getTypeName().equals("WIFI")) {
                deviceInfo.setNetType("3");
            } else {
                // 获得网络代理
                String proxy = info == null ? null : info.getExtraInfo();
                if (proxy != null && proxy != "") {
                    if (proxy.equals("3gwap") || proxy.equals("3gnet")) {
                        deviceInfo.setNetType("2");
                    } else if (proxy.equals("uninet") || proxy.equals("uniwap") || proxy.equals("cmwap") || proxy.equals("cmnet") || proxy.equals("ctwap")
                            || proxy.equals("ctnet")) {
                        deviceInfo.setNetType("1");
                    } else {
                        deviceInfo.setNetType("1");
                    }
                }
            }
            // Location lookup runs only when coarse or fine location permission is requested; its
            // result is not read here, and release always follows locate.
            if (getRequestedPermissions(context).contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    || getRequestedPermissions(context).contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                // 获取位置信息
                HttpUploader hu = new HttpUploader(context);
                hu.locate();
                hu.release();
            }
        } catch (Exception e) {
        }
        return deviceInfo;
    }

    /**
     * <b>Description : </b>获取应用申请的权限，以逗号连接<br />
     * @param context
     * @return
     */
    private static String getRequestedPermissions(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String[] requestedPermissions = null;
        StringBuffer buffer = new StringBuffer();
        try {
            // The list holds permissions requested in the manifest, not necessarily granted ones.
            requestedPermissions = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        for (int j = 0; j < requestedPermissions.length; j++) {
            // Each name is followed by a comma, so two permissions give "A,B,".
            buffer.append(requestedPermissions[j] + ",");
        }

        return buffer.toString();
    }

    /**
     * <b>Description : </b>设置httpc请求参数<br />
     * @return
     */
    public static HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();
        // Connect and read timeouts are 30 seconds each, with a 40960-byte socket buffer;
        // stale-connection checking is turned off.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpConnectionParams.setSocketBufferSize(params, 40960);
        return params;
    }

    /**
     * <b>Description : </b>获取应用程序的版本(desc:对应AndroidMainfest.xml的versionName)<br />
     * @return
     */
    public static String getAppVersionName(Context context) {
        String currVersion = "";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currVersion = packInfo.versionName;
            // A null or empty version name becomes "", and so does any lookup failure, so the
            // method never returns null.
            if (currVersion == null || currVersion.length() <= 0) {
                currVersion = "";
            }
        } catch (Exception e) {
        }
        return currVersion;
    }

    /**
     * <b>Description : </b>获取版本号<br />
     * @param context
     * @return
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The method returns 0 when the package lookup fails.
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * <b>Description : </b>判断网络是否可用<br />
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // True only when there is an active network that reports itself available; the application
        // context is used for the lookup.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * <b>Description : </b>获取签名<br />
     * @param context
     * @return
     */
    public static String getAppSignature(Context context) {
        PackageInfo info = null;
        String out = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is used; its character form is what
            // StringDigest.digest receives.
            out = info.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Bmob.appautograph = StringDigest.digest(out);
        // The digest is computed a second time rather than reusing the value just stored.
        return StringDigest.digest(out);
    }

    /**
     * Runs synchronously on the caller's thread, unlike initSdk, so on Android it must not be
     * called from the main thread.
     */
    public static void pushToTopic(final Context context, String topic, String content) {
        final HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(baseUrl + "/" + apiVersion + "/showpush");
        // 设置http 头信息
        httppost.setHeader("a", PrefsStore.readValue(context, "appkey"));
        // Header "b" here is the raw system id, whereas initSdk sends the signature digest in the
        // same header.
        httppost.setHeader("b", android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
        httppost.setParams(createHttpParams());

        String s = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("qd", topic);
            // content must be JSON object text; if it can't be parsed, the method returns before
            // sending anything.
            JSONObject o = new JSONObject(content);
            obj.put("c", o);
            s = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("d", s));
            httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            HttpResponse response = httpclient.execute(httppost);
            // The response body is read only to consume it; the body and every network error are
            // discarded.
            if (response.getStatusLine().getStatusCode() != 404)
                EntityUtils.toString(response.getEntity());
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        httpclient.getConnectionManager().shutdown();
    }
}
