package com.brataro.adfairs.expoxxi.utils.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Date;

/**
 * Notifications shown at a set time: an alarm wakes {@link Receiver}, which shows the
 * notification. Each is known by its id and type; setting it again replaces it.
 */
public class NotificationTools {

    public enum NotificationType {
        /** the day before the fair starts */
        FAIR_START,
        /** at once */
        DISCOUNT
    }

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String CHANNEL = "fair";
    private static final String TITLE = "title";
    private static final String TEXT = "text";
    private static final String ICON = "icon";
    private static final String CONTENT = "content";

    /**
     * Schedules the notification for its time (for FAIR_START the day before {@code when}); one
     * whose time has passed is not set.
     */
    public static void setNotification(Context context, String title, String text, int smallIconRes, PendingIntent contentIntent,
                                       long id, Date when, NotificationType type) {
        long at = type == NotificationType.FAIR_START ? when.getTime() - DAY_MILLIS : when.getTime();
        if (type == NotificationType.FAIR_START && at < System.currentTimeMillis()) {
            return;
        }
        Intent show = alarmIntent(context, id, type)
                .putExtra(TITLE, title).putExtra(TEXT, text).putExtra(ICON, smallIconRes).putExtra(CONTENT, contentIntent);
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, at,
                PendingIntent.getBroadcast(context, 0, show, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Removes the scheduled alarm and the notification, if shown.
     */
    public static void cancelNotification(Context context, long id, NotificationType type) {
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, alarmIntent(context, id, type),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (alarm != null) {
            alarmManager(context).cancel(alarm);
            alarm.cancel();
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(type.name(), (int) id);
    }

    /**
     * The alarm's intent; its data names the notification, so each id and type has its own alarm.
     */
    private static Intent alarmIntent(Context context, long id, NotificationType type) {
        return new Intent(context, Receiver.class).setData(Uri.parse("notification://" + type.name() + "/" + id));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Shows the notification that an alarm carries.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(com.brataro.adfairs.expoxxi.R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            Uri data = intent.getData();
            manager.notify(data.getHost(), Integer.parseInt(data.getLastPathSegment()), new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(intent.getIntExtra(ICON, 0))
                    .setContentTitle(intent.getStringExtra(TITLE))
                    .setContentText(intent.getStringExtra(TEXT))
                    .setContentIntent(intent.getParcelableExtra(CONTENT))
                    .setAutoCancel(true)
                    .build());
        }
    }
}
