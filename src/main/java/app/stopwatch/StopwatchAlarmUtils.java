/*
 * Schedules and cancels one exact alarm that broadcasts the stopwatch MAX_TIME action to this
 * app's package. The alarm fires when the stopwatch's elapsed time would reach 359999990. Both
 * methods build the PendingIntent from the same action, package, request code 0 and flags, so
 * cancelAlarm finds the one that scheduleAlarm set.
 */
package app.stopwatch;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.util2.LogUtils;

import stopwatch.Stopwatch;

import config.PackageConfig;

public class StopwatchAlarmUtils {
    /**
     * A null context returns without doing anything. A null AlarmManager also leaves nothing
     * cancelled.
     */
    public static void cancelAlarm(Context context) {
        if (context == null) {
            return;
        }
        LogUtils.logDebug("StopwatchAlarmManagerUtils", "cancelAlarmManager");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.vivo.BBKClock.action.STOPWATCH.MAX_TIME");
        intent.setPackage(PackageConfig.packageName);
        PendingIntent pendingIntentBroadcast = PendingIntent.getBroadcast(context, 0, intent, 335544320);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntentBroadcast);
        }
    }

    /**
     * Calling this again replaces the earlier alarm, because the PendingIntent matches on action,
     * package and request code.
     */
    @SuppressLint({"SecDev_Quality_DR_4"})
    public static void scheduleAlarm(Context context, Stopwatch stopwatch) {
        if (stopwatch == null || context == null) {
            LogUtils.logDebug("StopwatchAlarmManagerUtils", "bean or context is null, so return");
            return;
        }
        LogUtils.logDebug("StopwatchAlarmManagerUtils", "setAlarmManager");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.vivo.BBKClock.action.STOPWATCH.MAX_TIME");
        // Time left until the cap. For example, 359999990 minus 100000 already elapsed gives
        // 359899990 from now. Adding elapsedRealtime then turns this into an absolute trigger on
        // the clock that counts since boot.
        long elapsedTime = 359999990L - stopwatch.getElapsedTime(false);
        long jElapsedRealtime = SystemClock.elapsedRealtime();
        intent.setPackage(PackageConfig.packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntentBroadcast = PendingIntent.getBroadcast(context, 0, intent, 335544320);
        if (alarmManager != null) {
            try {
                // Any exception from the alarm service is logged and swallowed, so the caller sees
                // no failure and no alarm is set.
                alarmManager.setExactAndAllowWhileIdle(2, elapsedTime + jElapsedRealtime, pendingIntentBroadcast);
            } catch (Exception e) {
                LogUtils.logErrorTagged("StopwatchAlarmManagerUtils", "setExactAndAllowWhileIdle = " + e);
            }
        }
    }
}
