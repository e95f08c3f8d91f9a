/*
 * Stand-in for the JPush push service: no push server can be reached here, so a message is
 * delivered locally by deliver(), a hook for tests only (nothing in the app calls it). It does what
 * the SDK does when a notification push arrives: it broadcasts NOTIFICATION_RECEIVED to the app's
 * receivers (those declared in the manifest for the action with the package as category) and shows
 * the notification; a tap on the notification broadcasts NOTIFICATION_OPENED to them. Both
 * broadcasts carry the notification id, title, alert text and the push's custom fields (JSON text
 * under JPushInterface.EXTRA_EXTRA).
 */
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * The SDK's PushService is an Android service run by the push connection. This one is a plain
 * class, so nothing arrives unless deliver() is called.
 */
public final class PushService {

    private static final String CHANNEL = "jpush_default";
    private static int lastId;

    private PushService() {
    }

    /** Delivers a notification push to the app; returns the id of the notification shown. */
    public static synchronized int deliver(Context context, String title, String alert, String extrasJson) {
        Context app = context.getApplicationContext();
        int id = ++lastId;
        Bundle extras = new Bundle();
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        extras.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        extras.putString(JPushInterface.EXTRA_ALERT, alert);
        extras.putString(JPushInterface.EXTRA_EXTRA, extrasJson);

        app.sendBroadcast(toApp(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent opened = PendingIntent.getBroadcast(app, id, toApp(app, JPushInterface.ACTION_NOTIFICATION_OPENED, extras),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(alert)
                .setContentIntent(opened)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
        return id;
    }

    private static Intent toApp(Context app, String action, Bundle extras) {
        return new Intent(action)
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtras(extras);
    }
}
