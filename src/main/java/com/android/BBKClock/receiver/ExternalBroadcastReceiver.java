/*
 * Reacts to four broadcast actions: locale change, locked boot completed, a shutdown action and
 * the app's own package being replaced. onReceive rejects intents without an action, calls goAsync
 * and hands the work to AsyncRunner, and handleIntentAndFinish runs the action switch before
 * finishing the pending result. On shutdown, the running stopwatch and timers are snapshotted with
 * both elapsed-realtime and wall-clock stamps. On boot, those wall-clock stamps are compared with
 * the current time to resume, ring or drop each one. AppFlags.alarmFlag links the boot and
 * shutdown paths, deciding whether alarms are rescheduled or a ringing alert is stopped.
 */
package com.android.BBKClock.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import app.alarm.AsyncRunner;

import config.PackageConfig;

import app.prefs.AlarmPrefs;
import app.prefs.RingtoneBackup;
import app.prefs.SdkInitializer;

import app.stopwatch.StopwatchAlarmUtils;
import app.stopwatch.StopwatchNotificationUtils;

import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.BackgroundIdleKiller;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.NotificationBuilders;
import app.util2.RingtoneUtils;
import app.util2.SettingsUtils;
import app.util2.ShortcutsManager;
import app.util2.TimeFormatUtils;

import clock.timer.TimerAlarmManagerUtils;
import clock.timer.TimerAlarmScheduler;
import clock.timer.TimerNotificationUtils;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.SleepAlarmManager;
import com.android.BBKClock.alarmclock.service.AlarmKlaxon;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.worldclock.data.CityDataManager;

import java.util.ArrayList;
import java.util.List;

import stopwatch.Stopwatch;

public class ExternalBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ExternalBroadcastReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // An intent without an action has nothing to dispatch on, so this returns before goAsync
        // and leaves no pending result to finish.
        if (intent == null || intent.getAction() == null) {
            LogUtils.logDebug(TAG, "intent is null");
            return;
        }

        // goAsync keeps the broadcast alive past onReceive, and the returned PendingResult must be
        // finished, which handleIntentAndFinish does after the work.
        final PendingResult pendingResult = goAsync();
        AsyncRunner.post(() -> handleIntentAndFinish(context, intent, pendingResult));

    }

    private void handleIntentAndFinish(final Context context, final Intent intent, final PendingResult pendingResult) {
        handleIntent(context, intent);
        // finish runs only after handleIntent returns, including its early return in the
        // package-replaced branch.
        pendingResult.finish();
    }

    private void handleIntent(final Context context, final Intent intent) {
        final String action = intent.getAction();

        LogUtils.logDebug(TAG, "handleIntent = action:" + action);

        // On a locale change, the two tagged notifications are cancelled, any pending cities are
        // cleared and shortcuts are rebuilt while the new locale is in effect.
        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            NotificationBuilders.cancelNotificationByTag(context, "com.android.BBKClock.normal.notification");
            NotificationBuilders.cancelNotificationByTag(context, "com.android.BBKClock.festival.notification");
            if (!CityDataManager.getInstance().getPendingCities().isEmpty()) {
                CityDataManager.getInstance().getPendingCities().clear();
            }
            ShortcutsManager.getInstance().updateShortcuts();
        } else if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
            // Order matters here: alarms are restored first, then stopwatch and timer state, then
            // settings, and only afterwards is the snooze flag read to decide whether the process
            // may exit when idle.
            startFromBoot(context);
            final boolean isStopwatchRunning = resetStopwatchAfterBoot(context);
            final boolean isTimerRunning = resetTimerAfterBoot(context);
            SettingsUtils.updateSettings(context);
            final boolean hasSnoozeNotification = Settings.System.getInt(context.getContentResolver(), "snooze_notify", 0) == 1;

            // If a snooze notification is flagged or either restore method returned true, the
            // process stays; otherwise an idle callback lets BackgroundIdleKiller end it when
            // unused.
            if (hasSnoozeNotification || isTimerRunning || isStopwatchRunning) {
                LogUtils.logInfo(TAG, "handleIntent = hasSnoozeNotification or running timer or running stopwatch");
            } else {
                BackgroundIdleKiller.getInstance().setIdleCallback(context, new BackgroundIdleKiller.IdleCallback() {
                    @Override
                    public void onIdle() {
                        BackgroundIdleKiller.getInstance().exitIfUnused();
                    }
                });
            }
        } else if ("com.vivo.BBKClock.action.ACTION_SHUTDOWN".equals(action)) {
            // Shutdown handles alarm flags first, then writes the stopwatch and timer snapshots
            // that the boot path reads back.
            resetAlarm(context);
            saveStopwatchRunningData(context);
            saveTimerRunningData(context);
        } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            // After an update, an alarm whose system alert time passed within the last five
            // minutes is fired again. For example, an alert at 10:00:00 with now at 10:02:00 gives
            // ddf 120000, inside (0, 300000), so ALARM_ALERT is sent with the nearest alarm's id.
            Alarm alarm = AlarmHelper.getNearestAlarm(context);
            long time = AlarmHelper.getSystemAlertTime(context);
            long now = System.currentTimeMillis();
            long ddf = now - time;
            LogUtils.logDebug(TAG, "onReceive = time:" + time + ",now:" + now + ",diff:" + ddf);
            if (alarm != null && 0 < ddf && ddf < 300000) {
                Intent startIntent = new Intent("com.cn.google.AlertClock.ALARM_ALERT");
                startIntent.setPackage(PackageConfig.packageName);
                startIntent.putExtra("alarm_id", alarm.id);
                context.sendBroadcast(startIntent);
            } else {
                // Otherwise the stored current alarm time is checked; with no stored value,
                // preAlarmTime is -1, diff is about now, and the else branch only reschedules.
                SharedPreferences sp = AlarmUtils.getInstance(context).getPreferences("currentalarmtime",
                        Context.MODE_PRIVATE);
                long preAlarmTime = sp.getLong("currenttime", -1);
                long diff = now - preAlarmTime;
                LogUtils.logDebug(TAG, "onReceive = preAlarmTime:" + preAlarmTime + ",diffPre:" + diff);
                // A stored alarm less than three minutes old, such as one 60 s ago (diff 60000 <
                // 180000), gets alarmTime set to now, is saved, and has its alert broadcast
                // resent.
                if (diff < 180000) {
                    int preAlarmId = sp.getInt("currentalarmid", -1);
                    alarm = AlarmHelper.getAlarm(context, preAlarmId);
                    // If the stored id no longer resolves to an alarm, nothing is fired or
                    // rescheduled.
                    if (alarm == null) {
                        LogUtils.logDebug(TAG, "onReceive = alarm is null,return");
                        return;
                    }
                    alarm.alarmTime = now;
                    AlarmHelper.updateAlarm(context, alarm);
                    Intent startIntent = new Intent("com.cn.google.AlertClock.ALARM_ALERT");
                    startIntent.setPackage(PackageConfig.packageName);
                    startIntent.putExtra("alarm_id", alarm.id);
                    context.sendBroadcast(startIntent);
                } else {
                    // With no recent alarm, the next alert is recomputed and set.
                    AlarmHelper.setNextAlert(context, true);
                }
            }
        }

    }

    /**
     * Walks every stored timer and returns true if any caused a notification, an alert or a ring
     * broadcast. Elapsed realtime restarts at boot, so the time since the last start is measured
     * with the wall-clock stamp lastStartTimeUtc.
     */
    private boolean resetTimerAfterBoot(Context context) {
        boolean isTimerRunning = false;
        // While a ringtone backup is pending, notifications are not shown and those branches leave
        // the result unchanged.
        boolean backupPending = RingtoneBackup.isBackupPending(context);
        List<TimerInstance> allTimers = TimerAlarmScheduler.getAllTimers(context, null);
        for (TimerInstance bean : allTimers) {
            if (bean.isRunning()) {
                long remainTime = bean.getRemainTime();
                long timeOffset = System.currentTimeMillis() - bean.getLastStartTimeUtc();
                LogUtils.logDebug(TAG, "resetTimerRunningDataAfterBoot = remainTime:" + TimeFormatUtils.formatHmsSeconds(remainTime) + ",timeOffset:" + timeOffset +
                        ",bean.getLastStartTimeUtc():" + TimeFormatUtils.formatDateTime(bean.getLastStartTimeUtc()));
                // There are three cases per running timer, with remainTime R and wall time passed
                // T. For example, R=600000 and T=120000 gives R>T, so the timer continues with its
                // recomputed remainder.
                if (remainTime > timeOffset) {
                    // 计算剩余时间
                    bean.setRemainTime(bean.computeRemainTime(true));
                    // Both start stamps are reset to now so later remaining-time computations
                    // count from this boot; the timer is then saved and its alarm re-armed.
                    bean.setLastStartTime(SystemClock.elapsedRealtime());
                    bean.setLastStartTimeUtc(System.currentTimeMillis());
                    // save
                    TimerAlarmScheduler.updateTimer(context, bean);
                    if (!backupPending) {
                        TimerNotificationUtils.updateTimerNotification(context, bean);
                        isTimerRunning = true;
                    }
                    TimerAlarmManagerUtils.setTimerAlarm(context, bean);
                } else if (remainTime <= timeOffset - 180000) {
                    LogUtils.logDebug(TAG, "resetTimerRunningDataAfterBoot = more than 3 minute");
                    if (!backupPending) {
                        TimerNotificationUtils.showTimerAlert(context, bean.getId(), bean.getLabel());
                        isTimerRunning = true;
                    }
                    List<Integer> list = new ArrayList<>();
                    list.add(bean.getId());
                    TimerAlarmScheduler.deleteTimers(context, list);
                    bean.setStatus(0);
                } else {
                    LogUtils.logDebug(TAG, "resetTimerRunningDataAfterBoot = less than 3 minute");
                    Intent alert = new Intent("com.cn.google.jishi.JISHI_ACTION");
                    alert.putExtra("timers_id", bean.getId());
                    if (!TextUtils.isEmpty(bean.getLabel())) {
                        alert.putExtra("timers_label", bean.getLabel());
                    }
                    alert.putExtra("timers_uuid", bean.getUuid());
                    alert.setPackage(PackageConfig.packageName);
                    alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(alert);
                    isTimerRunning = true;
                }
            } else if (bean.isPaused() && !backupPending) {
                TimerNotificationUtils.updateTimerNotification(context, bean);
                isTimerRunning = true;
            }
        }
        return isTimerRunning;
    }

    /**
     * Returns true only when the stopwatch is not idle and not locked, after its notification is
     * shown; a running stopwatch with no positive elapsed time is wiped and returns false.
     */
    private boolean resetStopwatchAfterBoot(Context context) {
        boolean isStopwatchRunning = true;
        final Stopwatch stopwatch = SdkInitializer.getStopwatch(context);
        if (stopwatch.isRunning()) {
            // Elapsed time is computed with argument true and stored as remainTime with fresh
            // start stamps, so counting continues from the moment of boot.
            long elapsedTime = stopwatch.getElapsedTime(true);
            if (elapsedTime <= 0) {
                LogUtils.logInfo(TAG, "resetStopwatchRunningDataAfterBoot = clear data");
                SdkInitializer.clearStopwatchData(context);
                SdkInitializer.resetStopwatchCache(context);
                return false;
            }
            // At exactly 359999990 ms the status becomes 2; an alarm is scheduled only below that
            // value, so values at or above it get none.
            if (elapsedTime == 359999990L) {
                stopwatch.setStatus(2);
            }
            stopwatch.setRemainTime(elapsedTime);
            stopwatch.setLastStartTime(SystemClock.elapsedRealtime());
            stopwatch.setLastStartTimeUtc(System.currentTimeMillis());
            SdkInitializer.saveStopwatch(context, stopwatch);
            if (elapsedTime < 359999990L) {
                // set alarm
                StopwatchAlarmUtils.scheduleAlarm(context, stopwatch);
            }
            LogUtils.logDebug(TAG, "resetStopwatchRunningDataAfterBoot:" + TimeFormatUtils.formatHmsSeconds(elapsedTime)
                    + ",stopwatchBean.getLastStartTimeUtc():" + TimeFormatUtils.formatDateTime(stopwatch.getLastStartTimeUtc()));
        }

        // This runs for any non-idle state, not only running, and takes the lap list from the
        // loaded copy before the notification is built.
        if (!stopwatch.isIdle() && !SdkInitializer.isStopwatchLocked(context)) {
            final Stopwatch loaded = SdkInitializer.loadStopwatch(context);
            stopwatch.setCountList(loaded.getCountList());
            StopwatchNotificationUtils.showStopwatchNotification(context, stopwatch, true);
        } else {
            isStopwatchRunning = false;
        }

        return isStopwatchRunning;
    }

    /**
     * The shutdown snapshot stores the elapsed time (computed with false) as remainTime and sets
     * both start stamps to now, so the boot path can add the wall time spent powered off.
     */
    private void saveStopwatchRunningData(Context context) {
        final Stopwatch stopwatch = SdkInitializer.getStopwatch(context);
        if (stopwatch.isRunning()) {
            stopwatch.setRemainTime(stopwatch.getElapsedTime(false));
            stopwatch.setLastStartTime(SystemClock.elapsedRealtime());
            stopwatch.setLastStartTimeUtc(System.currentTimeMillis());
            SdkInitializer.saveStopwatch(context, stopwatch);
            LogUtils.logDebug(TAG, "saveStopwatchRunningData:" + TimeFormatUtils.formatHmsSeconds(stopwatch.getRemainTime())
                    + ",System.currentTimeMillis:" + TimeFormatUtils.formatDateTime(System.currentTimeMillis())
                    + ",stopwatchBean.getLastStartTimeUtc():" + TimeFormatUtils.formatDateTime(stopwatch.getLastStartTimeUtc()));
        }
    }

    /**
     * Snapshots each running timer the same way before shutdown; paused timers stay as stored.
     */
    private void saveTimerRunningData(Context context) {
        boolean isTimerRunning = false;
        List<TimerInstance> allTimers = TimerAlarmScheduler.getAllTimers(context, null);
        for (TimerInstance bean : allTimers) {
            if (bean.isRunning()) {
                bean.setRemainTime(bean.computeRemainTime(false));
                bean.setLastStartTime(SystemClock.elapsedRealtime());
                bean.setLastStartTimeUtc(System.currentTimeMillis());
                // save
                TimerAlarmScheduler.updateTimer(context, bean);
                LogUtils.logDebug(TAG, "saveTimerRunningData:" + TimeFormatUtils.formatHmsSeconds(bean.getRemainTime())
                        + ",System.currentTimeMillis:" + TimeFormatUtils.formatDateTime(System.currentTimeMillis())
                        + ",bean.getLastStartTimeUtc():" + TimeFormatUtils.formatDateTime(bean.getLastStartTimeUtc()));

                isTimerRunning = true;
            }
        }
        // When no timer is running, the ringtone helper is called with null, 2 and 0.
        if (!isTimerRunning) {
            RingtoneUtils.getInstance(context).handleRingtone(null, 2, 0);
        }
    }

    /**
     * Clears state left from before boot, then either fires an alarm missed while powered off or
     * reschedules all alarms.
     */
    @SuppressLint("SecDev_Storage_06")
    private void startFromBoot(Context context) {
        // video_record_status is reset to -1 at every locked boot.
        Settings.System.putInt(context.getContentResolver(), "video_record_status",
                -1);
        AlarmPrefs.clearSnooze(context);
        AlarmPrefs.clearPreAlarmNotification(context);
        AlarmHelper.updateShiftWorkAlarmDay(context);
        long time = AlarmHelper.getSystemAlertTime(context);
        LogUtils.logDebug(TAG, "startFromBoot = the power time is " + TimeFormatUtils.formatDateTime(time));
        // When the system alert time is -1, the missed-alarm check is skipped.
        if (time != -1) {
            Alarm alarm = AlarmHelper.getNearestAlarm(context);
            long now = System.currentTimeMillis();
            long ddf = now - time;
            LogUtils.logDebug(TAG, "startFromBoot = time:" + time + ",now:" + now + ",diff:" + ddf);
            // An alarm missed by less than five minutes, for example ddf 240000, is disabled as an
            // alert and marked in AppFlags as ringing with its id. AlarmKlaxon is then started as
            // a foreground service with it, the snooze notification is shown, and the return skips
            // rescheduling.
            if (alarm != null && 0 < ddf && ddf < 300000) {
                AlarmHelper.disableAlert(context, false);
                AppFlags.alarmFlag = true;
                AppFlags.lastSelectedIndex = alarm.id;
                Intent startIntent = new Intent(context, AlarmKlaxon.class);
                startIntent.setAction("com.cn.google.AlertClock.ALARM_ALERT");
                startIntent.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
                context.startForegroundService(startIntent);
                AlarmHelper.showSnoozeNotification(context);
                return;
            }
        }

        // When an alarm is already flagged as ringing, scheduling is left alone; otherwise every
        // enabled alarm, plus any enabled next sleep alarm, is scheduled before setNextAlert.
        if (!AppFlags.alarmFlag) {
            AlarmUtils.getInstance(context).releasePhysicalKey();
            List<Alarm> allAlarms = AlarmHelper.getAlarms(context.getContentResolver(),
                    "enabled=1");
            // Schedule sleep alarm if necessary.
            Alarm sleepAlarm = SleepAlarmManager.getInstance().getEnabledNextAlarm(context);
            if (sleepAlarm != null) {
                allAlarms.add(sleepAlarm);
            }
            for (Alarm entry : allAlarms) {
                AlarmHelper.scheduleAlarm(context, entry);
            }
            AlarmHelper.setNextAlert(context, false);
            AlarmHelper.showSnoozeNotification(context);
        }
    }


    /**
     * stopWatchFlag is set true first and stays true only when an alarm was ringing; that path
     * stops the alert service, clears alarmFlag and reschedules.
     */
    private void resetAlarm(Context context) {
        LogUtils.logDebug(TAG, "resetAlarm");
        AppFlags.stopWatchFlag = true;
        if (AppFlags.alarmFlag) {
            Intent intent = new Intent("com.cn.google.AlertClock.ALARM_ALERT")
                    .setPackage(PackageConfig.packageName);
            context.stopService(intent);
            AppFlags.alarmFlag = false;
            AlarmHelper.setNextAlert(context, true);
        } else {
            // Without a ringing alarm, the next alert is reset only when the nearest alarm time is
            // not -1, and the pre-alarm notification is cleared either way.
            long time = AlarmHelper.getNearestAlarmTime(context);
            LogUtils.logDebug(TAG, "onReceiver = time:" + time + ",current user:" + LockScreenUtils.getCurrentUser()
                    + ",process user:" + LockScreenUtils.getMyUserId());
            if (time != -1) {
                AlarmHelper.setNextAlert(context, true);
            }
            AppFlags.stopWatchFlag = false;
            AlarmPrefs.clearPreAlarmNotification(context);
        }
    }
}
