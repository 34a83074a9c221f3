/*
 * Broadcast receiver that posts a notification opening KuzaiActivity, throttled by a timestamp
 * kept in the private "config" preferences. Each broadcast reads the last push time, checks the
 * elapsed time and the network, and only then builds the pending intent, posts the notification
 * and stores the new time.
 */
package com.calbevex.simpletools.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calbevex.simpletools.common.utils.AndroidUtils;
import com.calbevex.simpletools.common.utils.LogUtils;
import com.calbevex.simpletools.common.utils.NotificationUtils;

public class KuzaiPushExecutor extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing is stored, so the first broadcast always passes the time
        // check.
        long lastPush = preferences.getLong("last_kuzai_push_time", 0);
        LogUtils.i("PushExecutor.onReceive");

        // Push at most once every two days, and only when online
        if (lastPush + 2 * 24 * 60 * 60 * 1000 <= System.currentTimeMillis()
                && AndroidUtils.isNetworkAvailable(context)){
            Intent msgIntent = new Intent(context, KuzaiActivity.class);
            // Request code 8888 matches the notification id; FLAG_UPDATE_CURRENT reuses any
            // existing pending intent for this request and replaces its extras.
            PendingIntent msgPendingIntent = PendingIntent.getActivity(context, 8888,
                    msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationUtils.notifiy(context, 8888, R.drawable.ic_notification_push,
                "\u4eca\u65e5\u7cbe\u54c1\u5e94\u7528",
                "\u591a\u6b3e\u7cbe\u54c1\u5e94\u7528\u6e38\u620f\u514d\u8d39\u83b7\u5f97\uff01",
                msgPendingIntent, Notification.FLAG_AUTO_CANCEL, null);
            // The time is written only after posting, so failed checks never push the next allowed
            // time back; commit() writes synchronously.
            preferences.edit().putLong("last_kuzai_push_time", System.currentTimeMillis()).commit();
        }

    }


}
