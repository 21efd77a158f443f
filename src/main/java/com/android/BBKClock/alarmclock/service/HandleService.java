/*
 * Runs as a foreground IntentService and reloads the calendar configuration when the config-update
 * broadcast action arrives. The notification is shown in onCreate and again for each intent, and
 * removed when the service is destroyed.
 */
package com.android.BBKClock.alarmclock.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.config.CalendarConfigHelper;
import com.android.BBKClock.util.DeviceUtils2;
import com.android.BBKClock.util.LocaleRefresher;
import com.android.BBKClock.utils.Logger;

public class HandleService extends IntentService {
    private static final String TAG = "HandleService";
    private Context appContext;

    public HandleService() {
        super(TAG);
    }

    /**
     * Builds the app-named notification on the normal channel and starts the service in the
     * foreground with it, under one fixed id.
     */
    public void showForegroundNotification() {
        Notification.Builder builder = LocaleRefresher.createNotificationBuilder(this, "com.android.BBKClock.normal.notification");
        // Devices that support summary icons get the newer small icon plus a summary-icon resource
        // passed in the extras bundle; the rest get the plain icon.
        if (DeviceUtils2.isSummaryIconSupported()) {
            Bundle bundle = new Bundle();
            bundle.putInt("vivo.summaryIconRes", R.drawable.third_fun_clock);
            builder.setSmallIcon(R.drawable.normal_notification_icon_new).setExtras(bundle);
        } else {
            builder.setSmallIcon(R.drawable.normal_notification_icon);
        }
        builder.setContentTitle(getApplicationContext().getString(R.string.app_name));
        // Because the id is fixed, repeated calls update the same foreground notification rather
        // than adding new ones.
        startForeground(2147483644, builder.build());
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, (Object) "onCreate");
        showForegroundNotification();
        Logger.log(TAG, (Object) "onCreate startServiceForeground");
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification from the status bar.
        stopForeground(true);
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        Logger.log(TAG, (Object) "onHandleIntent");
        this.appContext = getApplicationContext();
        // The notification is shown again for each intent so the service stays in the foreground
        // while the work runs on IntentService's worker thread.
        showForegroundNotification();
        // Any other action is accepted and does nothing beyond the notification.
        if (TextUtils.equals("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_Calendar", intent.getAction())) {
            CalendarConfigHelper.getInstance(this.appContext).updateConfig(this.appContext);
        }
    }
}
