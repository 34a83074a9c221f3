/*
 * Posts a notification built from an icon, title, text and tap intent. On Android 8 and later,
 * where builders need a channel id, it creates its one channel first.
 */
package com.calbevex.simpletools.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * 通知工具类
 */
public class NotificationUtils {
	private static final String CHANNEL_ID = "simpletools";

	/**
	 * Posts the notification under id; flags are added to the notification's flags and a null
	 * largeIcon leaves the small icon alone.
	 */
	public static void notifiy(Context context, int id, int icon, String title, String text,
			PendingIntent pendingIntent, int flags, Bitmap largeIcon) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists leaves that channel in place, so this
			// runs on every post.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(text)
				.setContentIntent(pendingIntent).setLargeIcon(largeIcon);
		Notification notification = builder.build();
		// Flags such as auto-cancel are OR-ed in after build, so flags set by the builder are
		// kept.
		notification.flags |= flags;
		// A later call with the same id replaces this notification.
		manager.notify(id, notification);
	}
}
