/*
 * Reacts to a device-shutdown broadcast, or to the app's own shutdown action, by raising the
 * shared AlarmState.isShuttingDown flag and then rescheduling through AlarmDao. If an alarm is
 * ringing, the alert service is stopped first and the method returns early, leaving the flag
 * raised; otherwise the flag is cleared once any pending alarm has been rescheduled.
 */
package com.android.BBKClock.alarmclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.BBKClock.alarmclock.AlarmDao;
import com.android.BBKClock.util.AccessibilityUtils;
import com.android.BBKClock.util.AlarmState;
import com.android.BBKClock.utils.Logger;

public class AlarmShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing content resolver, intent or action means there is nothing to act on, so the
        // broadcast is ignored.
        if (context.getContentResolver() == null || intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        Logger.log("AlarmShutdownReceiver", (Object) ("onReceiver = action:" + action));
        if ("android.intent.action.ACTION_SHUTDOWN".equals(action) || "com.vivo.BBKClock.action.ACTION_SHUTDOWN".equals(action)) {
            AlarmState.isShuttingDown = true;
            if (AlarmState.isAlerting) {
                // The alert is stopped before rescheduling, and isAlerting is cleared so other
                // code sees that nothing is ringing.
                context.stopService(new Intent("com.cn.google.AlertClock.ALARM_ALERT").setPackage("com.android.BBKClock"));
                AlarmState.isAlerting = false;
                AlarmDao.scheduleNextAlarm(context, true);
                return;
            }
            long alarmTime = AlarmDao.getNextAlarmTime(context);
            Logger.log("AlarmShutdownReceiver", (Object) ("onReceiver = time:" + alarmTime + ",current user:" + AccessibilityUtils.getCurrentUser() + ",process user:" + AccessibilityUtils.getProcessUser()));
            // A value of -1 from getNextAlarmTime skips the reschedule.
            if (alarmTime != -1) {
                AlarmDao.scheduleNextAlarm(context, true);
            }
            AlarmState.isShuttingDown = false;
        }
    }
}
