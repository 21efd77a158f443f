/*
 * Handles broadcasts that can change when alarms should fire, mostly by calling
 * AlarmHelper.rescheduleAllAlarms. AppFlags.alarmFlag gates most branches: while it is set, time
 * changes, widget and assistant toggles and unmatched actions do nothing, but the two custom
 * SETALARM actions still reschedule. In visit mode (the visit_mode setting is 1), it reopens the
 * full-screen alert for AppFlags.lastSelectedIndex if the flag is set, then reschedules. Toggle
 * requests go through enableAlarm, and one action only stops TalroRaService.
 */
package com.android.BBKClock.AlertClock;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.talrora.alertview.service.TalroRaService;
import com.android.BBKClock.alarmclock.view.activity.AlarmAlertFullScreen;
import com.android.BBKClock.utils.Logger;

import app.util2.AppFlags;

import java.util.ArrayList;

public class AlarmInitReceiver extends BroadcastReceiver {
    static boolean initialized = false;
    public static boolean ready = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger.info("AlarmInitReceiver", "onReceive action = " + action);
        if ("com.android.action.SETALARM_FORTIMESET".equals(action)) {
            AlarmHelper.rescheduleAllAlarms(context);
        } else if ("android.intent.action.TIME_SET".equals(action) || "android.intent.action.TIMEZONE_CHANGED".equals(action)) {
            // System time and zone changes reschedule only while no alarm is ringing; the custom
            // action above always reschedules.
            if (!AppFlags.alarmFlag) {
                AlarmHelper.rescheduleAllAlarms(context);
            }
        } else if ("com.android.action.SETALARM_KILLEDWHENRINGING".equals(action)) {
            AlarmHelper.rescheduleAllAlarms(context);
        } else if ("android.settings.VisitMode.action.TURN_ON".equals(action)) {
            ContentResolver resolver = context.getContentResolver();
            // A missing visit_mode setting reads as 0, and then this branch does nothing.
            int vStatus = Settings.System.getInt(resolver, "visit_mode", 0);
            if (1 == vStatus) {
                Logger.info("AlarmInitReceiver", "visit mode, alarm state=" + AppFlags.alarmFlag);
                if (AppFlags.alarmFlag) {
                    // -1 means no alarm is selected. This return, like the null-alarm one, also
                    // skips the reschedule below.
                    if (AppFlags.lastSelectedIndex == -1) {
                        return;
                    }
                    Alarm alarm = AlarmHelper.getAlarm(context, AppFlags.lastSelectedIndex);
                    if (alarm == null) {
                        return;
                    }
                    Intent intentalarm = new Intent(context, AlarmAlertFullScreen.class);
                    intentalarm.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
                    // NEW_TASK is needed because a receiver's context is not an activity;
                    // NO_USER_ACTION marks the launch as not started by the user.
                    intentalarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    context.startActivity(intentalarm);
                }
                AlarmHelper.rescheduleAllAlarms(context);
            }
        } else if ("com.cn.google.AlertClock.cancel_yuyin".equals(action)) {
            context.stopService(new Intent(context, TalroRaService.class));
        } else if ("com.widget.alarm.data.change".equals(action)) {
            if (!AppFlags.alarmFlag) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    // A missing alarm_id reads as 0 and a missing isChecked as false, so a
                    // broadcast without them tries to disable alarm 0.
                    int id = data.getInt("alarm_id");
                    boolean isChecked = data.getBoolean("isChecked", false);
                    enableAlarm(context, id, isChecked);
                }
            }
        } else if ("vivo.aiagent.action.notify_alarm_data_changed".equals(action)) {
            if (!AppFlags.alarmFlag) {
                String operation = intent.getStringExtra("operation");
                // Any other operation toggles nothing but still reschedules below; a null or empty
                // ids list likewise only reschedules.
                if ("open".equals(operation) ||
                        "close".equals(operation)) {
                    ArrayList<Integer> ids = intent.getIntegerArrayListExtra("ids");
                    Logger.info("AlarmInitReceiver", "onReceive = aiagent operation:" + operation + ",ids:" + ids);
                    boolean enable = "open".equals(operation);
                    if (ids != null && ids.size() > 0) {
                        for (int i = 0; i < ids.size(); i++) {
                            enableAlarm(context, ids.get(i), enable);
                        }
                    }
                }
                AlarmHelper.rescheduleAllAlarms(context);
            }
        } else {
            // Every action not matched above also reschedules, but only while the flag is clear.
            if (!AppFlags.alarmFlag) {
                Logger.info("AlarmInitReceiver", "onReceive = set next alarm");
                if (context != null) {
                    AlarmHelper.rescheduleAllAlarms(context);
                } else {
                    Logger.info("AlarmInitReceiver", "onReceive = set next alarm error context is null");
                }
            }
        }
    }

    /** Switches the stored alarm with this id on or off and reschedules it; an unknown id does nothing. */
    private static void enableAlarm(Context context, int id, boolean enabled) {
        Alarm alarm = AlarmHelper.getAlarm(context, id);
        if (alarm != null) {
            alarm.enabled = enabled;
            AlarmHelper.enableAlarm(context, alarm);
        }
    }
}
