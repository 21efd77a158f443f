/*
 * Opens the system page for this app's notification settings while notifications are off, at most
 * once until dismiss clears the shown flag. No dialog is built here; show either returns at once
 * or starts the settings activity.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Asked when the stopwatch starts or records a lap: the running stopwatch is shown in a
 * notification, so while the app's notifications are switched off this opens the app's
 * notification settings, once until dismissed.
 */
public class StopwatchDialog {
    private final Context context;
    private boolean shown;

    /**
     * @param context     an application context; the settings page opens in a new task
     * @param requestCode the permission request code of the caller (the settings page returns
     *                    no result)
     */
    public StopwatchDialog(Context context, int requestCode) {
        this.context = context;
    }

    public void show() {
        // While notifications are on, shown stays false, so a later call checks again.
        if (shown || NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return;
        }
        shown = true;
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // NEW_TASK is required because the context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void dismiss() {
        shown = false;
    }
}
