/*
 * Posts a reminder notification built from a caller-supplied RemoteViews and PendingIntent.
 * buildNotification picks a silent channel and a priority from the force flag: true gives
 * PRIORITY_MAX on the _1000 channel with high importance, and false gives PRIORITY_LOW on _1001
 * with default importance. showNotification fills in icon, texts and content, replaces any
 * notification with the same id, and logs analytics events.
 */
package com.health.lab.drink.water.tracker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class NotificationUtils {

    private static NotificationCompat.Builder buildNotification(boolean force) {
        NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext());
        // 2 and -1 are NotificationCompat's PRIORITY_MAX and PRIORITY_LOW, which versions without
        // channels use.
        builder.setPriority(force ? 2 : -1);
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                // The channel is created on every call. For an id that already exists, Android
                // keeps the importance set when the channel was first created.
                NotificationChannel channel = new NotificationChannel(force ? "WATER_REMINDER_NOTIFICATION_CHANNEL_ID_1000" : "WATER_REMINDER_NOTIFICATION_CHANNEL_ID_1001",
                        DimenUtils.getString2(R.string.ad),
                        force ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                channel.enableVibration(false);
                nm.createNotificationChannel(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The channel id is set even when channel creation failed.
            builder.setChannelId(force ? "WATER_REMINDER_NOTIFICATION_CHANNEL_ID_1000" : "WATER_REMINDER_NOTIFICATION_CHANNEL_ID_1001");
        }
        return builder;
    }

    public static void showNotification(PendingIntent intent, RemoteViews remoteViews, int id) {
        // Defaults to the high-priority channel.
        showNotification(intent, remoteViews, id, true);
    }

    public static void showNotification(PendingIntent intent, RemoteViews remoteViews, int id, boolean force) {
        NotificationCompat.Builder builder;
        if (force) {
            builder = buildNotification(true);
        } else {
            builder = buildNotification(false);
        }
        builder.setSmallIcon(R.drawable.n3)
                .setContentIntent(intent)
                .setContentTitle(AppContext.getContext().getString(R.string.kk))
                .setContentText(RemindEffects.pickRemindMessage(AppContext.getContext()))
                .setContent(remoteViews)
                .setAutoCancel(true)
                .setWhen(0L);
        Notification notification = builder.build();
        // Sound and vibration are also cleared on the built Notification, for versions that ignore
        // channels; a single zero-length vibration entry means no vibration.
        notification.flags = Notification.FLAG_AUTO_CANCEL | notification.flags;
        notification.vibrate = new long[]{0};
        notification.sound = null;

        // post notification
        NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Any notification with the same id is cancelled before the new one is posted.
        nm.cancel(id);
        nm.notify(id, notification);
        // Five events are logged for every posted notification, whatever force is.
        Analytics2.logEvent("push_send");
        Analytics2.logEvent("topic-7107fwubs", "push_viewed");
        Analytics2.logEvent("topic-7178tcjax", "push_viewed");
        Analytics2.logEvent("topic-72tydwof4", "push_send");
        Analytics2.logEvent("topic-73nl054hq", "push_send");
    }
}
