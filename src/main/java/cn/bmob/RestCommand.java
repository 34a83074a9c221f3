package cn.bmob;

import cn.bmob.util.BmobInit;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

/**
 * RestCommand represents a network command to the Bmob service.
 * <p>
 * Successful results of commands other than delete may be stored in the
 * cache under a key derived from the command parameters.
 * <p>
 * When retry is enabled, failed network requests are retried with an
 * exponential back-off, for five tries in total.
 */

final class RestCommand {
	String operation; /* Name of the remote operation, used as the last URL path segment. */
	JSONObject params; /* Parameters for this command. */
	/**
	 * Built on the first execute and reused on every later attempt, so changes to params or
	 * operation made afterwards are not sent.
	 */
	private HttpPost post;
	/* Exponential back-off retry algorithm for failed requests. */
	private boolean retryEnabled = false;
	/**
	 * retryDelay stays 0 until enableRetry sets it, and it doubles after each failed try. Neither
	 * counter is reset between execute calls on the same instance.
	 */
	private long retryDelay = 0;
	private int retryCount = 0;
	private HttpClient client;
	/**
	 * Client-wide defaults in milliseconds. execute also sets 30-second timeouts on each request
	 * itself.
	 */
	private static int soTimeout = 10000;
    private static int connectTimeout = 10000;

	RestCommand(String theOp) {
		this.operation = theOp;
		this.params = new JSONObject();
		HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
        		connectTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
		client = new DefaultHttpClient(httpParameters);
	}

	/**
	 * JSON errors are rethrown as RuntimeException carrying only the message.
	 */
	final void put(String key, String value) {
		try {
			this.params.put(key, value);
		} catch (JSONException ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}
	
	final void put(String key, int value) {
		try {
			this.params.put(key, value);
		} catch (JSONException ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	final void put(String key, JSONObject value) {
		try {
			this.params.put(key, value);
		} catch (JSONException ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	final void setOperation(String theOp) {
		this.operation = theOp;
	}

	/**
	 * Generates a cache key for this BmobCommand based on a canonical
	 * serialization of the BmobCommand parameters.
	 * 
	 * @return the cache key.
	 */
	private String cacheKey() {
		String paramString;

		try {
			JSONStringer buff = new JSONStringer();
			// Keys are sorted at every depth, so equal params give the same key whatever order
			// they were put in.
			writeCanonical(buff, params);
			paramString = buff.toString();
		} catch (JSONException ex) {
			throw new RuntimeException(ex.getMessage());
		}

		BmobUser.getCurrentUser();

		// Example: operation "x" with a hash of -42 gives "BmobCommand.x.2.42".
		// Math.abs(Integer.MIN_VALUE) is still negative, so a key can end in a minus sign.
		return "BmobCommand" + "." + operation + "." + 2 + "."
				+ Math.abs(paramString.hashCode());
	}

	/**
	 * Write the Object in a machine readable format without spaces, and sort
	 * the keys of JSONObjects for determinism.
	 * 
	 * @param buff
	 *            The place to put the resultant string.
	 * @param o
	 *            Object to write (recursively).
	 * @throws JSONException
	 */
	private static void writeCanonical(JSONStringer buff, Object o)
			throws JSONException {
		if (o instanceof JSONObject) {
			buff.object();
			JSONObject object = (JSONObject) o;
			/* Sort the keys: */
			Iterator<String> keys = object.keys();
			ArrayList<String> list = new ArrayList<String>();
			while (keys.hasNext())
				list.add(keys.next());
			// Natural String order, by UTF-16 code unit.
			Collections.sort(list);
			for (String key : list) {
				buff.key(key);
				/* Recursively write out the value: */
				Object value = object.opt(key);
				writeCanonical(buff, value);
			}
			buff.endObject();
		} else if (o instanceof JSONArray) {
			JSONArray array = (JSONArray) o;
			buff.array();
			// Array element order is kept; only object keys are sorted.
			for (int i = 0; i < array.length(); ++i)
				/* Recursively write out the value: */
				writeCanonical(buff, array.get(i));
			buff.endArray();
		} else
			buff.value(o);
	}

	/**
	 * Executes a BmobCommand.
	 * <p>
	 * The BmobCommand parameters are serialized to JSON and posted to the Bmob
	 * REST API; we then wait for the answer. If saveToCache is set and this
	 * isn't a delete, the result is stored in the cache.
	 * 
	 * @return Result of executing command
	 * @throws BmobException
	 */
	final Object execute() throws BmobException {
		return execute(false);
	}

	final Object execute(Boolean saveToCache) throws BmobException {
		JSONObject results = null;

        while (true) {
            Bmob.checkInit();

            // This runs only on the first pass. Retries resend the same entity, including the same
            // "u" value.
            if (post == null) {
                Iterator<String> it=params.keys();
                JSONObject jsonObject = new JSONObject();
                try {
                    while (it.hasNext()) {
                        String key = it.next();
                        jsonObject.put(key, params.get(key));
                    }
                    // These are added after the copy, so they replace any params with the same
                    // keys. A failure here is only printed, and the request is still sent.
                    jsonObject.put("v", "v2.0Beta");
                    jsonObject.put("u", UUID.randomUUID().toString());
                    jsonObject.put("s", BmobInit.ANDROID_ID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String url = String.format("%s/%s/%s", BmobInit.baseUrl, BmobInit.apiVersion, operation);
                post = new HttpPost(url);
                BasicHttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);        // 设置连接超时和 Socket 超时，以及 Socket 缓存大小
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                HttpConnectionParams.setSocketBufferSize(httpParams, 8192 * 5);
                post.setParams(httpParams);
                // This local shadows the params field. The whole JSON goes out as the single form
                // field "d", URL-encoded as UTF-8.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                NameValuePair nameValuePair = new BasicNameValuePair("d", jsonObject.toString());
                params.add(nameValuePair);
                try {
                    post.setHeader("a", Bmob.applicationId);
                    post.setHeader("b", Bmob.appautograph);
                    post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e.getMessage());
                }
            }

            try {
                results = sendRequest(client, post);
            } catch (BmobException ex) {
                // Five tries in all, with waits of d, 2d, 4d and 8d. For example, d = 1500 ms
                // gives 22.5 s of sleeping before the fifth failure is thrown. Without enableRetry
                // the first failure is thrown.
                ++retryCount;
                if (!retryEnabled || retryCount >= 5) {
                    throw ex;
                }
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException exx) {
                }
                retryDelay <<= 1;
                continue;
            }
            break;
        }

		Object result;
		try {
			if (!"delete".equals(operation)) {
				// A non-object "r" throws JSONException, reported as "corrupted json". The code
				// and message are read from the top level of the response, not from "r".
				if(results.getJSONObject("r").has("error")){
					throw new BmobException(results.getInt("code"),results.getString("error"));
				}else{
					result = results.get("r");
				}
			} else {
				// For delete, "r" must be the boolean true; anything else fails with code 100.
				if (!results.getBoolean("r")) {
					throw new BmobException(100, "Delete failed.");
				}
				result = null;
			}
		} catch (JSONException er) {
			throw wrapError("corrupted json", er);
		}

		/* Insert or update the cache: */
		if (saveToCache && !"delete".equals(operation)) {
			// result is non-null here, because delete is the only path that leaves it null.
			Bmob.putCache(cacheKey(), result.toString());
		}

		return result;
	}

	/**
	 * Attempt to send a BmobObject to the Bmob REST service.
	 * 
	 * @return The JSON response from the server.
	 * @throws BmobException
	 */
	private JSONObject sendRequest(HttpClient client, HttpPost post)
			throws BmobException {
		String responseString = "";

		try {
			HttpResponse response = client.execute(post);
			// A 404 leaves the body empty, so the parse below fails as "bad json response", which
			// counts as a retryable failure. Bodies of other error statuses are parsed normally.
			if (response.getStatusLine().getStatusCode() != 404) {
				responseString = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException er) {
			throw wrapError("bad protocol", er);
		} catch (IOException er) {
			throw wrapError("i/o failure", er);
		}

		try {
			JSONTokener t = new JSONTokener(responseString);
			return new JSONObject(t);
		} catch (JSONException e) {
			throw wrapError("bad json response", e);
		}
	}

	private static BmobException wrapError(String what, Exception er) {
		// Every local failure uses code 100, and the cause survives only as text.
		return new BmobException(100, what + ": "
				+ er.getClass().getName() + ": " + er.getMessage());
	}

	final void enableRetry() {
		this.retryEnabled = true;
		// The first delay is random in [1000, 2000) ms.
		this.retryDelay = 1000 + (long) (Math.random() * 1000);
	}

}
