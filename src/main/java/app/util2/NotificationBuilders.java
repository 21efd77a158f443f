/*
 * Builds Notification.Builder instances after making sure their channel exists, and clears this
 * app's notifications by channel. create registers the channel on every call. Because
 * createNotificationChannel on an existing id updates its name, the label follows the current
 * language, and any id other than the festival one is named with the app label.
 */
package app.util2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.android.BBKClock.R;

/**
 * Notification builders on the app's two channels, "normal" and "festival". A channel is created
 * on first use and takes its name in the current language.
 */
public class NotificationBuilders {
    private static final String FESTIVAL_CHANNEL = "com.android.BBKClock.festival.notification";

    public static Notification.Builder create(Context context, String channelId) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        CharSequence name = FESTIVAL_CHANNEL.equals(channelId)
                ? context.getString(R.string.common_notification_title)
                : context.getApplicationInfo().loadLabel(context.getPackageManager());
        nm.createNotificationChannel(
                new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
        // The two-argument Builder constructor needs Android 8.0, the release that brought
        // channels.
        return new Notification.Builder(context, channelId);
    }

    /**
     * Cancels this app's notifications posted on the channel.
     */
    public static void cancelNotificationByTag(Context context, String channelId) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // getActiveNotifications lists only this app's own posted notifications.
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (channelId.equals(sbn.getNotification().getChannelId())) {
                // Tag and id together identify the posted notification.
                nm.cancel(sbn.getTag(), sbn.getId());
            }
        }
    }
}
