package app.util2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Pending intents for notification buttons (broadcasts to this app) and for opening a screen.
 * The request code keeps the intents of different notifications apart.
 */
public class PendingIntentUtils {
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    public static PendingIntent getActionPendingIntent(Context context, Intent intent, int requestCode) {
        return PendingIntent.getBroadcast(context, requestCode, intent, FLAGS);
    }

    public static PendingIntent getActivityPendingIntent(Context context, Intent intent, int requestCode) {
        return PendingIntent.getActivity(context, requestCode, intent, FLAGS);
    }
}
