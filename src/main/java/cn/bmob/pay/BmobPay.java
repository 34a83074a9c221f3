/*
 * Sends recharge-card payment requests and order queries to the server as blocking HTTP POSTs.
 * Both static methods build the URL from BmobInit.baseUrl and BmobInit.apiVersion, send the
 * application id and the device's ANDROID_ID as headers "a" and "b", and post a single form field
 * "d" whose JSON wraps its values in a "data" object. A reply counts only when its "r" object has
 * "rt" set to true. In that case "data" holds the order id for postPayData, or the order fields
 * that queryPay copies into an OrderInfo. CardPayActivity calls postPayData, and the id it returns
 * is the argument queryPay expects.
 */
package cn.bmob.pay;

import android.content.Context;
import android.provider.Settings;
import android.provider.Settings.Secure;

import cn.bmob.Bmob;
import cn.bmob.util.BmobInit;

import java.io.IOException;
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

/**
 * 充值类
 */
public class BmobPay {

	/**
	 * 获取订单id
	 * @param type	充值卡类型
	 * @param cardNumber	卡号
	 * @param cardPwd	密码
	 * @param money	充值面额
	 * @return	订单id
	 */
	public static String postPayData(Context context,String type,String cardNumber,String cardPwd,int money){
        // A new client is created for each call, so no connection or cookie state is shared
        // between requests.
        HttpClient httpclient = new DefaultHttpClient(); 
        HttpPost httppost = new HttpPost(BmobInit.baseUrl+"/"+BmobInit.apiVersion+"/pay");
        httppost.setHeader("a", Bmob.applicationId);
		httppost.setHeader("b",Settings.System.getString(context.getContentResolver(), Secure.ANDROID_ID));
        httppost.setParams(BmobInit.createHttpParams()); 
	       JSONObject obj;
		   JSONObject subobj;
		   String result = null;
		   try {   
		        	obj = new JSONObject();
		        	subobj = new JSONObject();
		        	subobj.put("c", type);//充值卡类型
		        	subobj.put("n", cardNumber);//卡号
		        	subobj.put("p", cardPwd);//卡密码
		        	subobj.put("y", money);//充值卡金额
		        	// With a Unicom card and a 50 amount, the form field "d" becomes
		        	// {"data":{"c":"UNICOM","n":<card number>,"p":<password>,"y":50}}, URL-encoded
		        	// as UTF-8.
		        	obj.put("data", subobj);  //追加data对象
		        	List <NameValuePair> params = new ArrayList <NameValuePair>();   
			        params.add(new BasicNameValuePair("d", obj.toString()));   
			        httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));   
		        	HttpResponse response = httpclient.execute(httppost);    
		        	// Only a 404 leaves result null. Any other status, such as 500, is read and
		        	// passed to the JSON parsing below, which gives null unless the body holds the
		        	// expected "r" object.
		        	if(response.getStatusLine().getStatusCode()!=404){
		        		result= EntityUtils.toString(response.getEntity());   
		           }
		        } catch (ClientProtocolException e) {
		        } catch (IOException e) {
		        }catch (JSONException e) {
					e.printStackTrace();
				}
		   if (result != null) {
			   try {
				   // A body without "r" or "rt" throws JSONException, which is caught and printed,
				   // and the method falls through to return null.
				   JSONObject rObj = new JSONObject(result).getJSONObject("r");
					if(rObj.getBoolean("rt")){
						// The order id is returned as a string, exactly as the server sent it.
						return rObj.getString("data");
					}
			   } catch (JSONException e) {
					e.printStackTrace();
				}
		   }
		return null;
	 }
	
	/**
	 * 获取订单信息
	 * @param orderId 订单id
	 */
	public static OrderInfo queryPay(Context context,String orderId) {
		 OrderInfo order = null;
		 HttpClient httpclient = new DefaultHttpClient(); 
	     // Uses the same headers and "d"/"data" wrapping as postPayData, with the single key "o"
	     // carrying the order id.
	     HttpPost httppost = new HttpPost(BmobInit.baseUrl+"/"+BmobInit.apiVersion+"/pay_query");
	     httppost.setHeader("a", Bmob.applicationId);
		 httppost.setHeader("b",Settings.System.getString(context.getContentResolver(), Secure.ANDROID_ID));
	     httppost.setParams(BmobInit.createHttpParams()); 
	        JSONObject obj;
			JSONObject subobj;
        try {   
        	obj = new JSONObject();
        	subobj = new JSONObject();
        	subobj.put("o", orderId);//订单id
        	obj.put("data", subobj);  //追加data对象
        	List <NameValuePair> params = new ArrayList <NameValuePair>();   
        	params.add(new BasicNameValuePair("d", obj.toString()));   
        	httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));   
        	HttpResponse response = httpclient.execute(httppost);    
        	String result = null;
        	if(response.getStatusLine().getStatusCode()!=404){
        		result = EntityUtils.toString(response.getEntity());   
        	}
        	// A 404 returns null before any parsing. Exceptions from the network call also leave
        	// order null.
        	if (result == null) {
        		return order;
        	}
        	JSONObject rObj = new JSONObject(result).getJSONObject("r");
			// When "rt" is false, order stays null and null is returned.
			if(rObj.getBoolean("rt")){
				JSONObject dataObj = rObj.getJSONObject("data");
				order = new OrderInfo();
				// The id is copied from the argument, not read from the reply. The other five
				// fields come from the "data" keys y, s, cs, h and c.
				order.setOrderId(orderId);
				order.setMoney(dataObj.getInt("y"));
				order.setOrderState(dataObj.getInt("s"));
				order.setStateCode(dataObj.getInt("cs"));
				order.setTime(dataObj.getString("h"));
				order.setCardType(dataObj.getString("c"));
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return order;
		 
	 }
	
}
