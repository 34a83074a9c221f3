/*
 * On a connectivity change with a network available, checks at most once a day whether the server
 * offers live wallpapers that are not in the local cache. The fetched list is compared with the
 * cached list by objectId. When an id is new, or the cache is empty, the fetched list becomes the
 * new cache and a notification opening MainActivity is posted. The check time is kept in the
 * config preferences.
 */
package com.calbevex.livewallpapers.fm.main3;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.calbevex.livewallpapers.bean.LiveWallpaperFMBean;
import com.calbevex.livewallpapers.logic.FMLogic;
import com.calbevex.simpletools.common.utils.AndroidUtils;
import com.calbevex.simpletools.common.utils.LogUtils;
import com.calbevex.simpletools.common.utils.NotificationUtils;

import java.util.ArrayList;

public class LiveWallpaperBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

		    if (AndroidUtils.isNetworkAvailable(context)) {
		    	LogUtils.i("LiveWallpaperBroadcastReceiver.android.net.conn.CONNECTIVITY_CHANGE");
		    	SharedPreferences sharedPreferences =  context.getSharedPreferences("config", Context.MODE_PRIVATE);
		    	
		    	// One day in milliseconds, 24*60*60*1000 = 86,400,000; with no stored time the
		    	// default of 0 lets the first check run at once.
		    	long offset = 24L * 60L * 60L * 1000L;
		    	if (sharedPreferences.getLong("last_check_livewallpaper_time", 0L) + offset < System.currentTimeMillis()) {
		    		// 一天之后才检查是否有新的动态壁纸
		    		LogUtils.i("LiveWallpaperBroadcastReceiver.time to push");
		    		
		    		ArrayList<LiveWallpaperFMBean> liveWallpaperFMBeans = FMLogic.getInstance().loadLiveWallpaperFMBeans(context);
		    		LogUtils.i("LiveWallpaperBroadcastReceiver.loaded live wallpapers");
		    		if (liveWallpaperFMBeans != null && liveWallpaperFMBeans.size() > 0) {
		    			boolean hasNewLiveWallpaper = false;

		    			LogUtils.i("LiveWallpaperBroadcastReceiver.checking live wallpapers");
		    			ArrayList<LiveWallpaperFMBean> cacheLiveWallpaperFMBeans = FMLogic.getInstance().loadLiveWallpaperFMBeansFromCache(context);
		    			// A missing or empty cache counts as new, so the first non-empty fetch
		    			// always notifies.
		    			if (cacheLiveWallpaperFMBeans != null && cacheLiveWallpaperFMBeans.size() > 0) {
		    				// Only ids in the fetched list that the cache lacks count; ids that
		    				// disappear from the server do not trigger a notification.
		    				for (LiveWallpaperFMBean liveWallpaperFMBean : liveWallpaperFMBeans) {
		    					String objectId = liveWallpaperFMBean.objectId;
		    					boolean exists = false;
		    					for (LiveWallpaperFMBean cacheLiveWallpaperFMBean : cacheLiveWallpaperFMBeans) {
		    						if (objectId.equals(cacheLiveWallpaperFMBean.objectId)) {
		    							exists = true;
		    							break;
		    						}
		    					}
		    					if (!exists) {
		    						hasNewLiveWallpaper = true;
		    						break;
		    					}
		    				}
		    			} else {
		    				hasNewLiveWallpaper = true;
		    			}

		    			if (hasNewLiveWallpaper) {
		    				LogUtils.i("LiveWallpaperBroadcastReceiver.has new live wallpaper");

		    				// The cache is replaced only when something new was found, so the same
		    				// wallpapers do not notify twice.
		    				FMLogic.getInstance().cacheLiveWallpaperFMBeans(context, liveWallpaperFMBeans);
		    				Intent intent2 = new Intent(context, MainActivity.class);
		    				PendingIntent pendingIntent = PendingIntent.getActivity(context, 8854, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		    				NotificationUtils.notifiy(context, 84939249, R.drawable.ic_launcher, context.getString(R.string.app_name), context.getString(R.string.msg_notification_new_live_wallpaper), pendingIntent, Notification.FLAG_AUTO_CANCEL, null);
		    			}
		    		}
		    		
		    		// Stamped after every check, even one whose fetch returned nothing, so the
		    		// next check waits another full day.
		    		sharedPreferences.edit().putLong("last_check_livewallpaper_time", System.currentTimeMillis()).commit();

		    	}
		    }
		}
	}
}
