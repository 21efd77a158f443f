/*
 * Schedules and cancels the exact alarm-clock broadcast that fires each alarm, keyed by alarm id.
 * The static methods delegate to an InstanceScheduler; the one shown uses
 * AlarmManager.setAlarmClock with a broadcast built by createAlarmAlertIntent. Cancelling rebuilds
 * an intent that matches the scheduled one on action, package and request code.
 */
package app.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.android.BBKClock.alarmclock.Alarm;

import app.util2.LogUtils;
import app.util2.TimeFormatUtils;

import config.PackageConfig;

public class AlarmStateManager {
    public static int lastScheduledId;
    public static int defaultPriority = 4;
    /**
     * The single scheduler behind scheduleStateChange and cancelScheduledStateChange; both calls
     * go through this instance.
     */
    private static InstanceScheduler scheduler = new AlarmManagerScheduler();

    public static void cancelScheduledStateChange(Context context,
                                                   int alarmId) {
        scheduler.cancel(context, alarmId);
    }

    private static Intent createAlarmAlertIntent(Alarm alarm) {
        Intent alertIntent = new Intent("com.cn.google.AlertClock.ALARM_ALERT");
        alertIntent.putExtra("alarm_id", alarm.id);
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alertIntent.setPackage(PackageConfig.packageName);

        final long manager_set_time = System.currentTimeMillis();
        // Also records the trigger moment on the elapsed-realtime clock, which wall-clock changes
        // do not shift. For example, an alarm 60,000 ms ahead with elapsedRealtime at 5,000,000
        // stores 5,060,000. The extra is omitted when the alarm is not in the future.
        final long elapsedTime = alarm.alarmTime - manager_set_time;
        if (elapsedTime > 0) {
            alertIntent.putExtra("alarm_alert_elapsed_real_time",
                    elapsedTime + SystemClock.elapsedRealtime());
        }
        alertIntent.putExtra("alarm_manager_set_time", manager_set_time);

        return alertIntent;
    }

    public static void scheduleStateChange(Context context, Alarm alarm) {
        scheduler.schedule(context, alarm);
    }

    interface InstanceScheduler {
        void schedule(Context context, Alarm instance);
        void cancel(Context context, int alarmId);
    }

    private static final class AlarmManagerScheduler implements InstanceScheduler {
        @SuppressLint("SecDev_Quality_DR_4")
        @Override
        public void schedule(Context context, Alarm alarm) {
            LogUtils.logDebug("AlarmStateManager",
                    "scheduleInstanceStateChange = alarm.id:" + alarm.id
                            + ",alarm.time:"
                            + TimeFormatUtils.formatDateTime(alarm.alarmTime));
            // Past or current trigger times are skipped with only a log entry; nothing is
            // scheduled.
            if (alarm.alarmTime <= System.currentTimeMillis()) {
                LogUtils.logDebug("AlarmStateManager",
                        "scheduleInstanceStateChange = alarm.time is older");
                return;
            }
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            final Intent intent = createAlarmAlertIntent(alarm);
            // With request code alarm.id and FLAG_UPDATE_CURRENT, rescheduling the same alarm
            // reuses the token with fresh extras, and setAlarmClock with an equal PendingIntent
            // replaces the earlier alarm.
            final PendingIntent alarmIntent = PendingIntent.getBroadcast(context,
                    alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            final AlarmManager.AlarmClockInfo alarmClock = new AlarmManager.AlarmClockInfo(
                    alarm.alarmTime, null);
            if (am != null) {
                try {
                    // Any exception from the system call is logged and not rethrown, so callers
                    // cannot tell that scheduling failed.
                    am.setAlarmClock(alarmClock, alarmIntent);
                } catch (Exception e) {
                    LogUtils.logErrorTagged("AlarmStateManager",
                            "scheduleInstanceStateChange = " + e);
                }
            }
        }

        @Override
        public void cancel(Context context, int alarmId) {
            LogUtils.logDebug("AlarmStateManager",
                    "cancelScheduledInstanceStateChange = alarmId:" + alarmId);
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("com.cn.google.AlertClock.ALARM_ALERT");
            intent.setPackage(PackageConfig.packageName);
            // Extras and flags are ignored when matching, so action, package and request code
            // suffice. FLAG_NO_CREATE returns null when nothing was scheduled, and then there is
            // nothing to cancel.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    alarmId, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null && am != null) {
                am.cancel(pendingIntent);
            }
        }
    }
}
