/*
 * Runs clock maintenance work on IntentService's worker thread for four intent actions: a time
 * change, a calendar config update, an alarm dismiss and an alarm snooze. onHandleIntent picks the
 * branch by exact action match and ignores any other action. Branches share state through static
 * FeatureFlags fields (isAlarmAlerting, alertingAlarmId, alertDismissed, pendingSetTime) and
 * through the context field. rescheduleAlarms uses that field, so it must be set first;
 * updateHolidayMessage also reads it in its last step.
 */
package com.android.BBKClock.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.BBKClock.AlertClock.Alarm;
import com.android.BBKClock.AlertClock.AlarmHelper;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.FestivalDataManager;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class HandleService extends IntentService {
    private static final String LOG_TAG = HandleService.class.getSimpleName();
    private Context context;
    /**
     * Uses LOG_TAG as the name IntentService gives its worker thread.
     */
    public HandleService() {
        super(LOG_TAG);
    }

    public HandleService(String str) {
        super(str);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(LOG_TAG, (Object) "onCreate");
        AlarmHelper.initialize(this);
        Logger.debug(LOG_TAG, (Object) "onCreate startServiceForeground");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug(LOG_TAG, (Object) "onHandleIntent");
        // Must run before the helper methods below, which read this.context.
        context = getApplicationContext();
        AlarmHelper.initialize(this);
        if (TextUtils.equals("com.vivo.BBKClock.action.TIME_CHANGE_ACTION_TO_HANDLE_SERVICE", intent.getAction())) {
            Logger.debug(LOG_TAG, (Object) "onHandleIntent = TIME_CHANGE_ACTION_TO_HANDLE_SERVICE");
            if (!SettingsHelper.getInstance(this.context).isLocked()) {
                Calendar calendar = Calendar.getInstance();
                long currentTimeMillis = System.currentTimeMillis();
                calendar.setTimeInMillis(currentTimeMillis);
                // Field 6 is Calendar.DAY_OF_YEAR and field 1 is Calendar.YEAR; the same Calendar
                // is reused for both timestamps.
                int nowDayOfYear = calendar.get(6);
                int nowYear = calendar.get(1);
                long editTime = FestivalDataManager.getInstance(context).getEditTime();
                calendar.setTimeInMillis(editTime);
                int editDayOfYear = calendar.get(6);
                int editYear = calendar.get(1);
                Logger.debug(LOG_TAG, (Object) ("the nowTime is " + AlarmHelper.formatTime(currentTimeMillis)));
                Logger.debug(LOG_TAG, (Object) ("the editTime is " + AlarmHelper.formatTime(editTime)));
                // Holiday data reloads at most once per calendar day; for example, an edit stamp
                // on day 365 and a current day 1 differ, so it reloads and restamps, while two
                // changes on the same day skip it.
                if (!(nowYear == editYear && nowDayOfYear == editDayOfYear)) {
                    updateHolidayMessage();
                    FestivalDataManager.getInstance(context).updateEditTime();
                }
            }
            AlarmHelper.refreshAlarmState(context);
            // While an alarm is ringing, rescheduling is skipped; the early return bypasses the
            // final stopForeground, so it is called here.
            if (FeatureFlags.isAlarmAlerting) {
                Logger.debug(LOG_TAG, (Object) "alarm is alert,so don't set time, return");
                stopForeground(true);
                return;
            }
            // Set only on the time-change path, just before rescheduling.
            FeatureFlags.pendingSetTime = 1;
            rescheduleAlarms();
        } else if (TextUtils.equals("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_Calendar", intent.getAction())) {
            updateHolidayMessage();
        } else if (TextUtils.equals("com.vivo.BBKClock.ALARM_DISMISS_TO_HANDLE_SERVICE", intent.getAction())) {
            // Stops the alert service before clearing the alerting flags, so the flags do not read
            // as idle while it still runs.
            stopService(new Intent("com.cn.google.AlertClock.ALARM_ALERT").setPackage("com.android.BBKClock"));
            FeatureFlags.isAlarmAlerting = false;
            FeatureFlags.alertingAlarmId = -1;
            FeatureFlags.alertDismissed = false;
            boolean isRepeatSet = intent.getBooleanExtra("isRepeatSet", false);
            int alarmId = intent.getIntExtra("alarmId", -1);
            int alarmRepeat = intent.getIntExtra("alarmRepeat", -1);
            boolean removeView = intent.getBooleanExtra("remove_view", false);
            Logger.debug(LOG_TAG, (Object) ("onHandleIntent = ALARM_DISMISS_ACTION_TO_HANDLE_SERVICE-" + isRepeatSet + "*" + alarmId));
            // Repeating alarms, or alarmRepeat 5, are recomputed along with the next-alarm
            // display; otherwise the single alarm is cancelled unless remove_view is true.
            if (isRepeatSet || alarmRepeat == 5) {
                AlarmHelper.refreshAlarms(getApplicationContext(), true);
                AlarmHelper.updateNextAlarm(getApplicationContext());
            } else if (!removeView) {
                AlarmHelper.cancelAlarm(getApplicationContext(), alarmId, false);
            }
            // The broadcast is limited to the clock's own package.
            Intent dismissDoneIntent = new Intent();
            dismissDoneIntent.setPackage("com.android.BBKClock");
            dismissDoneIntent.setAction("com.vivo.BBKClock.ALARM_DISMISS_DONE");
            this.context.sendBroadcast(dismissDoneIntent);
            AlarmHelper.sendStatusChanged(this.context);
            // Persists settings after the alarm state has changed.
            SettingsHelper.getInstance(this.context).commitChanges();
        } else if (TextUtils.equals("com.vivo.BBKClock.ALARM_SNOOZE_TO_HANDLE_SERVICE", intent.getAction())) {
            stopService(new Intent("com.cn.google.AlertClock.ALARM_ALERT").setPackage("com.android.BBKClock"));
            int snoozeAlarmId = intent.getIntExtra("alarm_id", -1);
            long snoozeTime = intent.getLongExtra("snooze_time", -1);
            int snoozeTalker = intent.getIntExtra("snooze_talker", 0);
            // The talker service is started only when snooze_talker is exactly 1.
            if (snoozeTalker == 1) {
                Intent talkerIntent = new Intent("com.cn.google.AlertClock.ALARM_TALKER").setPackage("com.android.BBKClock");
                talkerIntent.putExtra("snooze_talker", snoozeTalker);
                startForegroundService(talkerIntent);
            }
            FeatureFlags.isAlarmAlerting = false;
            FeatureFlags.alertingAlarmId = -1;
            FeatureFlags.alertDismissed = false;
            Logger.debug(LOG_TAG, (Object) ("onHandleIntent = ALARM_SNOOZE_ACTION_TO_HANDLE_SERVICE-" + snoozeAlarmId + "*" + snoozeTime));
            // The alarm is rescheduled only after the alerting flags are reset.
            AlarmHelper.snoozeAlarm(getApplicationContext(), snoozeAlarmId, snoozeTime);
            AlarmHelper.sendStatusChanged(this.context);
            SettingsHelper.getInstance(this.context).commitChanges();
        }
        stopForeground(true);
    }

    /**
     * Needs this.context already set by onHandleIntent.
     */
    public void rescheduleAlarms() {
        Cursor cursor = null;
        try {
            cursor = AlarmHelper.queryAlarms(this.context.getContentResolver());
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Alarm alarm = new Alarm(cursor);
                    if (alarm != null) {
                        long timeInMillis = Calendar.getInstance().getTimeInMillis();
                        long diff = alarm.alarmTime - timeInMillis;
                        // Only snoozed alarms (snoozeStatus 1) more than a day away are
                        // rescheduled; for example, if the clock moves back two days, a snooze now
                        // lies about 48 hours ahead, which exceeds 86,400,000 ms, so scheduleAlarm
                        // runs, and the log shows 48.
                        if (alarm.snoozeStatus == 1 && diff > TimeUnit.DAYS.toMillis(1)) {
                            Logger.debug(LOG_TAG, (Object) ("timeChangeToSetNextAlarm = the diff is " + (diff / 3600000)));
                            AlarmHelper.scheduleAlarm(this.context, alarm.alarmId);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure while reading rows is only printed, and the steps after the try block
            // still run.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released even if a row throws.
                cursor.close();
            }
        }
        AlarmHelper.clearExpiredAlarms(this.context);
        AlarmHelper.refreshAlarms(this.context, true);
        AlarmHelper.updateNextAlarm(this.context);
    }

    /**
     * Loads holiday data before SettingsHelper reloads holidays, then lunar data, cache and local
     * data; the last call reads this.context and so depends on it already being set.
     */
    public void updateHolidayMessage() {
        Logger.debug(LOG_TAG, (Object) "updateHolidayMessage");
        FestivalDataManager.getInstance(this).loadHolidayData();
        SettingsHelper.getInstance(this).reloadHolidays();
        FestivalDataManager.getInstance(this).loadLunarData();
        FestivalDataManager.getInstance(this).refreshCache();
        FestivalDataManager.getInstance(this.context).loadLocalData();
    }
}
