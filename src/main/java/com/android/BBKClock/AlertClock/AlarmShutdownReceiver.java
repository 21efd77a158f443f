/*
 * Reacts to reset, settings-restore, hallobserver lock/unlock and shutdown broadcasts by adjusting
 * stored alarm state through AlarmHelper, SettingsHelper and the shared FeatureFlags. A reset or
 * restore closes alarms and raises a static flag that makes the next shutdown skip rescheduling
 * once. An unlock while an alarm is ringing reopens the full-screen alert and re-posts its
 * notification. A shutdown either stops a ringing alert and reschedules, or postpones an alarm due
 * within 30 seconds by one minute and records that new time.
 */
package com.android.BBKClock.AlertClock;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

/**
 * Broadcast Receiver to handle 
 *   android.intent.action.MASTER_CLEAR && 
 *   com.evmerel.masterclear.restore_settings_cellbroadcast_activate && 
 *   com.android.service.hallobserver.lock && 
 * 	 com.android.service.hallobserver.unlock && 
 *   android.intent.action.ACTION_SHUTDOWN
 */
public class AlarmShutdownReceiver extends BroadcastReceiver {

    /**
     * Raised by the reset and restore actions and consumed by the next shutdown action; being
     * static, it only lasts as long as the process does.
     */
    private static boolean sHasPowerOff = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final ContentResolver resolver = context.getContentResolver();
        // Without a resolver or an action there is nothing to dispatch on, so the broadcast is
        // ignored.
        if ((resolver == null) || (null == intent) || (intent.getAction() == null)) {
            return;
        }

        String action = intent.getAction();
        Logger.d("AlarmShutdownReceiver", "onReceiver = action:" + action);

        // Runs for every action that passes the guard, before the per-action branch is chosen.
        AlarmHelper.updateAlarmState(context, false);
        if ("android.intent.action.MASTER_CLEAR".equals(action)) {
            sHasPowerOff = true;
            Logger.d("AlarmShutdownReceiver","onReceiver = system clear,so close alarms.");
            AlarmHelper.closeAlarms(context, true);
        } else if ("com.evmerel.masterclear.restore_settings_cellbroadcast_activate".equals(action)) {
            sHasPowerOff = true;
            Logger.d("AlarmShutdownReceiver","onReceiver = system restore_settings ,so close alarms.");
            AlarmHelper.closeAlarms(context, true);
        } else if ("com.android.service.hallobserver.lock".equals(action)) {
            Logger.d("AlarmShutdownReceiver","onReceiver = pitao close");
            // The hall state is stored as 1 on lock and 2 on unlock.
            SettingsHelper.getInstance(context).setHallState(1);
        } else if ("com.android.service.hallobserver.unlock".equals(action)) {
        	Logger.d("AlarmShutdownReceiver","onReceiver = pitao open" + FeatureFlags.isAlarmAlerting);
            SettingsHelper.getInstance(context).setHallState(2);
            // The alert is only re-shown when an alarm is flagged as ringing and its id is not the
            // -1 placeholder.
            if (FeatureFlags.isAlarmAlerting) {
                Logger.d("AlarmShutdownReceiver",
                        "onReceiver = pitao open,alarmAlertingId:"
                                + FeatureFlags.alertingAlarmId);
                int alarmPlayId = FeatureFlags.alertingAlarmId;
                if (alarmPlayId != -1) {
                	Alarm alarm = AlarmHelper.getAlarm(context.getContentResolver(),
                            alarmPlayId);
                    if (alarm != null) {
                        // Two intents are built: this one is started at once and carries the
                        // power-off and unlock extras, while the second one lacks them and is only
                        // wrapped for the notification.
                        Intent activityIntent = new Intent(context,
                                AlarmAlertFullScreen.class);
                        activityIntent.putExtra(
                                "com.cn.google.AlertClock.intent.extra.alarm", alarm);
                        activityIntent.putExtra("isPoweroffAlarm", AlarmHelper.isPowerOffAlarm());
                        activityIntent.putExtra("unlock", true);
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        context.startActivity(activityIntent);

                        Intent alarmringingIntent = new Intent(context,
                                AlarmAlertFullScreen.class);
                        alarmringingIntent.putExtra(
                                "com.cn.google.AlertClock.intent.extra.alarm", alarm);
                        alarmringingIntent.setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        // Using alarm.alarmId as the request code keeps pending intents of
                        // different alarms apart; FLAG_UPDATE_CURRENT replaces the extras of an
                        // existing one with the same id.
                        PendingIntent contentIntent = PendingIntent
                                .getActivity(
                                        context,
                                        alarm.alarmId,
                                        alarmringingIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                        String label = alarm
                                .getLabel(context);
                        String notifyText = context.getString(R.string.alarm_notify_text);
                        TalkerKlaxon.showNotification(context, alarm.alarmId,
                                contentIntent, label, notifyText, false, true);
                    }
                }
            }
        } else if (Intent.ACTION_SHUTDOWN.equals(action) || "com.vivo.BBKClock.action.ACTION_SHUTDOWN".equals(action)) {
            // Raised for the duration of shutdown handling; the non-ringing path clears it again
            // after rescheduling.
            FeatureFlags.isShuttingDown = true;
            if (FeatureFlags.isAlarmAlerting) {
                // Setting the package makes the stop request explicit, which Android requires for
                // service intents, before the ringing flag is dropped and the next alert is
                // scheduled.
                Intent killtalkeralarmIntent = new Intent(
                        "com.cn.google.AlertClock.ALARM_ALERT");
                killtalkeralarmIntent.setPackage("com.android.BBKClock");
                context.stopService(killtalkeralarmIntent);
                FeatureFlags.isAlarmAlerting = false;
                AlarmHelper.setNextAlert(context, true);
                AlarmHelper.updateNextAlarm(context);
            } else {
                // After a reset or restore, this shutdown is skipped once and the flag is cleared,
                // so a later shutdown reschedules normally.
                if (sHasPowerOff) {
                    sHasPowerOff = false;
                    return;
                }

                // A result of -1 means no next alarm, which falls through to ordinary
                // rescheduling.
                long time = AlarmHelper.getNextAlarmTime(context);
                Logger.d("AlarmShutdownReceiver","onReceiver = time:" + time);
                if (time != -1) {
                    Alarm alarm = AlarmHelper.getNextAlarm(context);
                    long now = System.currentTimeMillis();
                    long tmp = Math.abs(now - time);
                    Logger.d("AlarmShutdownReceiver","onReceiver = now:" + now);
                    // An alarm due within 30 seconds of shutdown is postponed by one minute
                    if (0 < tmp && tmp < 30000 && alarm != null) {
                        SharedPreferences powerOfftimeTimePreferences = null;
                        // The postponed time is written in three places: the alarm itself, the
                        // alert_time preferences (with the alarm id) and the alert_time system
                        // setting.
                        AlarmHelper.enableAlert(context, alarm, now + 60000, true);
                        powerOfftimeTimePreferences = SettingsHelper
                                .getInstance(context)
                                .getSharedPreferences("alert_time", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = powerOfftimeTimePreferences
                                .edit();
                        editor.putLong("time", now + 60000);
                        editor.putInt("id", alarm.alarmId);
                        editor.apply();
                        Settings.System.putLong(context.getContentResolver(),"alert_time", now + 60000);
                    } else {
                        AlarmHelper.setNextAlert(context, true);
                        AlarmHelper.updateNextAlarm(context);
                    }
                } else {
                    AlarmHelper.setNextAlert(context, true);
                    AlarmHelper.updateNextAlarm(context);
                }
                FeatureFlags.isShuttingDown = false;
            }
        }
    }
}
