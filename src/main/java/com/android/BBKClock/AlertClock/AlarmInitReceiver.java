package com.android.BBKClock.AlertClock;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.android.BBKClock.service.HandleService;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

import java.util.ArrayList;

/**
 * Routes time, visit-mode, widget and assistant broadcasts to alarm rescheduling. Most branches do
 * nothing while an alarm is ringing.
 */
public class AlarmInitReceiver extends BroadcastReceiver {
    static boolean initialized = false;
    public static boolean ready = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger.info("AlarmInitReceiver", (Object) ("onReceive action = " + action));
        if ("com.android.action.SETALARM_FORTIMESET".equals(action)) {
            Intent hsi = new Intent(context, HandleService.class);
            hsi.setAction("com.vivo.BBKClock.action.TIME_CHANGE_ACTION_TO_HANDLE_SERVICE");
            // The started service must call startForeground promptly, or the platform stops it.
            context.startForegroundService(hsi);
        } else if ("android.intent.action.TIME_SET".equals(action) || "android.intent.action.TIMEZONE_CHANGED".equals(action)) {
            // System time and zone changes are forwarded only when shouldHandleTimeChange allows;
            // the custom action above is always forwarded.
            if (SettingsHelper.shouldHandleTimeChange()) {
                Intent hsi = new Intent(context, HandleService.class);
                hsi.setAction("com.vivo.BBKClock.action.TIME_CHANGE_ACTION_TO_HANDLE_SERVICE");
                context.startForegroundService(hsi);
            }
        } else if ("com.android.action.SETALARM_KILLEDWHENRINGING".equals(action)) {
            AlarmHelper.updateAlarms(context, true);
            AlarmHelper.scheduleNextAlarm(context);
        } else if ("android.settings.VisitMode.action.TURN_ON".equals(action)) {
            ContentResolver resolver = context.getContentResolver();
            int vStatus = Settings.System.getInt(resolver, "visit_mode", 0);
            // Acts only when visit_mode reads 1; the default 0 skips everything.
            if (1 == vStatus) {
                Logger.info("AlarmInitReceiver", (Object) ("visit mode, alarm state=" + FeatureFlags.alarmState));
                if (FeatureFlags.alarmState) {
                    // With no current alarm id, or if its row is gone, this returns before
                    // rescheduling.
                    if (FeatureFlags.currentAlarmId == -1) {
                        return;
                    }
                    Alarm alarm = AlarmHelper.getAlarm(resolver, FeatureFlags.currentAlarmId);
                    if (alarm == null) {
                        return;
                    }
                    // Shows the ringing screen again for the current alarm. NEW_TASK is required
                    // because the start comes from a receiver context.
                    Intent intentalarm = new Intent(context, AlarmAlertFullScreen.class);
                    intentalarm.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
                    intentalarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    context.startActivity(intentalarm);
                }
                AlarmHelper.updateAlarms(context, true);
                AlarmHelper.scheduleNextAlarm(context);
            }
        } else if ("com.cn.google.AlertClock.cancel_yuyin".equals(action)) {
            // The flag is set before the talker service is stopped.
            TalkerKlaxon.audioFocusLost = true;
            context.stopService(new Intent("com.cn.google.AlertClock.ALARM_TALKER").setPackage("com.android.BBKClock"));
        } else if ("com.widget.alarm.data.change".equals(action)) {
            if (!FeatureFlags.alarmState) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    // A missing alarm_id yields 0, and a missing isChecked disables the alarm.
                    int id = data.getInt("alarm_id");
                    boolean isChecked = data.getBoolean("isChecked", false);
                    AlarmHelper.setAlarmEnabled(context, id, isChecked);
                }
            }
        } else if ("vivo.aiagent.action.notify_alarm_data_changed".equals(action)) {
            if (!FeatureFlags.alarmState) {
                String operation = intent.getStringExtra("operation");
                // Only "open" and "close" toggle alarms, but every operation still triggers the
                // reschedule below.
                if ("open".equals(operation) ||
                        "close".equals(operation)) {
                    ArrayList<Integer> ids = intent.getIntegerArrayListExtra("ids");
                    Logger.info("AlarmInitReceiver", (Object) ("onReceive = aiagent operation:" + operation + ",ids:" + ids));
                    boolean enable = "open".equals(operation);
                    if (ids != null && ids.size() > 0) {
                        for (int i = 0; i < ids.size(); i++) {
                            AlarmHelper.enableAlarm(context, ids.get(i), enable);
                        }
                    }
                }
                AlarmHelper.updateAlarms(context, true);
                AlarmHelper.scheduleNextAlarm(context);
            }
        } else {
            // Any other action re-runs updateAlarms and scheduleNextAlarm unless an alarm is
            // ringing.
            if (!FeatureFlags.alarmState) {
                Logger.info("AlarmInitReceiver", (Object) "onReceive = set next alarm");
                if (context != null) {
                    AlarmHelper.updateAlarms(context, true);
                    AlarmHelper.scheduleNextAlarm(context);
                } else {
                    Logger.info("AlarmInitReceiver", (Object) "onReceive = set next alarm error context is null");
                }
            }
        }
    }
}
