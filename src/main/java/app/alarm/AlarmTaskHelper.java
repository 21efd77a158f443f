/*
 * Posts one ongoing notification per snoozed alarm, keyed by a fixed tag plus the alarm id, so
 * posting again for the same alarm replaces it. The notification shows the next ring time, and
 * tapping it broadcasts a cancel-snooze intent carrying the alarm id. addTask leads to
 * scheduleTask, while cancelSnooze and cancelAlarmTask lead to cancelTask, which removes the
 * notification by the same key.
 */
package app.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.receiver.AlarmReceiver;

import app.util2.FunctionUtils;
import app.util2.LogUtils;
import app.util2.NotificationBuilders;

/**
 * The "remind later" task of a snoozed alarm: a notification saying when the alarm rings again,
 * whose tap sends cancel_snooze to AlarmReceiver. It is posted when an alarm is snoozed (or the
 * snoozed alarms are restored) and removed when the snooze ends.
 */
public final class AlarmTaskHelper {
    private static final String TAG = "AlarmTaskHelper";
    private static final String TASK_TAG = "alarm_snooze_task";

    private AlarmTaskHelper() {
    }

    /**
     * Posts the task of a snoozing alarm whose ring time is still ahead.
     */
    public static void scheduleTask(Context context, Alarm alarm) {
        // Nothing is posted for a null, disabled or non-snoozing alarm. An alarmTime equal to the
        // current time is also skipped.
        if (alarm == null || !alarm.enabled || !alarm.isSnoozing() || alarm.alarmTime <= System.currentTimeMillis()) {
            return;
        }
        LogUtils.logDebug(TAG, "scheduleTask = alarm.id:" + alarm.id);
        Intent dismiss = new Intent(context, AlarmReceiver.class);
        dismiss.setAction("com.cn.google.AlertClock.cancel_snooze");
        dismiss.putExtra("alarm_id", alarm.id);
        // Using the alarm id as the request code keeps one PendingIntent per alarm.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        PendingIntent dismissIntent = PendingIntent.getBroadcast(context, alarm.id, dismiss,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Formatted with the device's own 12- or 24-hour setting.
        String time = DateFormat.getTimeFormat(context).format(alarm.alarmTime);
        Notification.Builder builder = NotificationBuilders.create(context, "com.android.BBKClock.normal.notification");
        builder.setSmallIcon(FunctionUtils.isOs15ForInland() ? R.drawable.alarms_notify_icon : R.drawable.alarms_notify_icon_y)
                .setContentTitle(context.getString(R.string.alarm_notify_snooze_label, alarm.getLabel(context)))
                .setContentText(context.getString(R.string.alarm_notify_snooze_text, time))
                .setContentIntent(dismissIntent)
                .setOngoing(true)
                .setAutoCancel(false);
        // The same tag and id pair must be passed to cancel, or the notification stays.
        notificationManager(context).notify(TASK_TAG, alarm.id, builder.build());
    }

    public static void addTask(Context context, Alarm alarm) {
        scheduleTask(context, alarm);
    }

    public static void cancelTask(Context context, int alarmId) {
        LogUtils.logDebug(TAG, "cancelTask = alarm.id:" + alarmId);
        // Cancelling an id that has no posted notification does nothing.
        notificationManager(context).cancel(TASK_TAG, alarmId);
    }

    public static void cancelSnooze(Context context, int alarmId) {
        cancelTask(context, alarmId);
    }

    public static void cancelAlarmTask(Context context, int alarmId) {
        cancelTask(context, alarmId);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
