/*
 * Wraps an Intent in a broadcast or activity PendingIntent with the same flags. FLAG_IMMUTABLE
 * keeps the sender from filling in the intent. FLAG_UPDATE_CURRENT and the request code decide
 * reuse: two calls with equal intents and code 7 return one PendingIntent, while code 8 gets
 * another.
 */
package app.util2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * PendingIntents for notification buttons and clicks. Intents that differ only in extras share one
 * PendingIntent per request code, and the newest extras replace the older ones.
 */
public class PendingIntentUtils {

    /**
     * A broadcast, for button actions handled by a receiver.
     */
    public static PendingIntent getActionPendingIntent(Context context, Intent intent, int requestCode) {
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Starts an activity, for a click on the notification itself.
     */
    public static PendingIntent getActivityPendingIntent(Context context, Intent intent, int requestCode) {
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
