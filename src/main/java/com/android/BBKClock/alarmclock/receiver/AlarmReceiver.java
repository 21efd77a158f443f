/*
 * Receives alarm-related broadcasts and handles each one on a background thread. onReceive takes a
 * PendingResult from goAsync and posts the work to AsyncRunner, and dispatchIntent finishes that
 * result once handleIntent returns. handleIntent switches on the action string. The alert action
 * goes through handleAlarmAlert, which loads the alarm and drops it if it is disabled, coincides
 * with a ringing alarm, falls under do-not-disturb, or arrives early or late. Otherwise it marks
 * the alarm as ringing in the shared AppFlags, reschedules it and starts the AlarmKlaxon
 * foreground service. Other actions refresh holiday and shift data on a date change, show or close
 * pre-alert notifications, queue or cancel snooze tasks, and warm up a streaming source.
 */
package com.android.BBKClock.alarmclock.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import alarm.AlarmAlertReporter;
import app.alarm.AlarmNotifications;
import app.alarm.AlarmStateManager;
import app.alarm.AlarmTaskHelper;
import app.alarm.AsyncRunner;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmDataManager;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.SleepAlarmManager;
import com.android.BBKClock.alarmclock.service.AlarmKlaxon;
import com.android.BBKClock.r.alarm.AlarmCoincideBean;
import com.android.BBKClock.r.alarm.NotificationButtonClickBean;

import java.util.Calendar;
import java.util.List;

import app.holiday.FestivalNotifier;
import app.holiday.FestivalUtils;
import app.holiday.HolidayManager;

import app.util2.AlarmStatReporter;
import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.FeatureFlags;
import app.util2.FunctionUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.SettingsUtils;
import app.util2.TimeFormatUtils;

import app.analytics.EventTracker;

import config.PackageConfig;

import spotify.SpotifyAlarmHelper;

/**
 * @brief 闹钟相关的广播处理
 */
public class AlarmReceiver extends BroadcastReceiver {

    private void handleDateChanged(Context context) {
        // 更新轮班类
        AlarmHelper.updateShiftWorkAlarmDay(context);
        // The next alert is planned only after the shift-work days are updated, so it uses the new
        // day.
        AlarmHelper.setNextAlert(context, true);
        // Overseas builds skip the whole holiday refresh, including scheduling the next festival
        // alarm.
        if (!OverseasChecker.getInstance().isOverseas()) {
            boolean needUpload = HolidayManager.getInstance(context).isNeedUpdateSpHolidayData(false, false);
            // In either case (the holiday preference data needs an update, or the festival data is
            // stale), the festival database is rebuilt before the holiday alarms are recomputed
            // from it.
            if (needUpload) {
                FestivalUtils.getInstance(context).updateFestivalDb();
                AlarmHelper.updateHolidayAlarms(context);
            } else {
                boolean isFestivalDataStale = FestivalUtils.getInstance(context).isFestivalDataStale(context);
                if (isFestivalDataStale) {
                    HolidayManager.getInstance(context).isNeedUpdateSpHolidayData(false, false);
                    FestivalUtils.getInstance(context).updateFestivalDb();
                    AlarmHelper.updateHolidayAlarms(context);
                }
            }
            // Runs on every non-overseas date change, whether or not any data was refreshed.
            FestivalUtils.getInstance(context).scheduleNextAlarm();
        }
    }

    private void sendCancelTalroRa(Context context) {
        // 发送广播告诉语音,现在不需要闹钟了
        Intent cancelYuYin = new Intent("com.cn.google.AlertClock.cancel_yuyin");
        cancelYuYin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricting the broadcast to the voice package from PackageConfig means only that
        // package receives the cancel.
        cancelYuYin.setPackage(PackageConfig.voicePackageName);
        context.sendBroadcast(cancelYuYin);
    }

    /**
     * 是否存在已开启的重复闹钟
     */
    private boolean hasEnabledAlarm(Context context) {
        boolean sendFlag = false;
        ContentResolver contentResolver = context.getContentResolver();
        // Only rows with enabled=1 are queried, and the loop stops at the first repeating alarm.
        // The result is false for an empty list or when every enabled alarm is one-off.
        List<Alarm> enabledAlarmList = AlarmHelper.getAlarms(contentResolver, "enabled=1");
        for (Alarm enableAlarm: enabledAlarmList) {
            if (enableAlarm.isRepeating()) {
                sendFlag = true;
                break;
            }
        }
        return sendFlag;
    }

    /**
     * 上报闹钟冲突事件
     *
     */
    private void reportAlarmCoincide() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Uses the current wall-clock hour and minute without zero-padding, so 9:05 is sent as
        // "9:5".
        AlarmCoincideBean alarmCoincideBean = new AlarmCoincideBean(hour + ":" + minute);
        EventTracker.reportEvent("001|003|187|100", alarmCoincideBean);
    }

    /**
     * 处理 勿扰模式
     */
    private boolean dealWithDeepThoughtMode(Context context, Alarm alarm) {
        // Outside the platform check in FunctionUtils this returns false, and the caller goes on
        // to ring normally.
        if (! FunctionUtils.isOs14ForInland()) {
            return false;
        }

        try {
            // Both settings default to -1 when absent, so a missing setting never passes the check
            // below.
            int zenMode = Settings.Global.getInt(context.getContentResolver(), "zen_mode", -1);
            int currentMode = Settings.Global.getInt(context.getContentResolver(), "current_focus_mode", -1);
            LogUtils.logDebug("AlarmReceiver","dealWithDeepThoughtMode = zenMode:" + zenMode + ",currentMode:" + currentMode);
            // Intercepts only when zen_mode is on (above 0) and the focus mode equals 6. In that
            // case the alarm is snoozed or dismissed here and never rings.
            if (zenMode > 0 && currentMode == 6) {
                // A snoozeStatus of 0 cancels the pending pre-alert notification before the snooze
                // or dismiss.
                if (alarm.snoozeStatus == 0) {
                    AlarmNotifications.cancelPreAlarmNotification(context);
                }
                int snoozeNumber = alarm.snoozeNumber;
                LogUtils.logDebug("AlarmReceiver","zen_mode is true, alarmId is " + alarm.id + ", snoozeNumber is " + snoozeNumber);
                // Snoozes while remind-later is on and the count is below the maximum. For
                // example, a maximum of 3 snoozes at counts 0, 1 and 2, and count 3 goes to
                // dismiss.
                if (alarm.remindLaterEnable && snoozeNumber < alarm.remindLaterMaxNumber) {
                    // 稍后再响
                    Intent snoozeIntent = new Intent(context, AlarmKlaxon.class);
                    snoozeIntent.setAction("com.vivo.BBKClock.ALARM_SNOOZE_ACTION");
                    snoozeIntent.putExtra("alarm_id", alarm.id);

                    String snooze = alarm.snooze;
                    if (TextUtils.isEmpty(snooze)) {
                        // An empty snooze field falls back to 5 minutes. A non-numeric value
                        // throws, is caught below, and makes this method return false so the alarm
                        // rings normally.
                        snooze = "5";
                    }

                    int snoozeMin = Integer.parseInt(snooze);
                    // Example: a snooze of "10" puts snooze_time 600000 ms after now.
                    long snoozeTime = System.currentTimeMillis() + (1000L * 60 * snoozeMin);
                    snoozeIntent.putExtra("snooze_time", snoozeTime);
                    context.startForegroundService(snoozeIntent);
                } else {
                    // 不再提示
                    Intent dismissIntent = new Intent(context, AlarmKlaxon.class);
                    dismissIntent.setAction("com.vivo.BBKClock.ALARM_DISMISS_ACTION");
                    // This dismiss extra uses the key alarmId, while the snooze intent above uses
                    // alarm_id.
                    dismissIntent.putExtra("alarmId", alarm.id);
                    context.startForegroundService(dismissIntent);
                    // The missed-alarm notification is posted 2000 ms after the dismiss service is
                    // started.
                    new Handler().postDelayed(() -> handleAlarmDismiss(context, alarm), 2000L);
                }
                // Returning true tells handleAlarmAlert to stop without ringing or rescheduling.
                return true;
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("AlarmReceiver","dealWithDeepThoughtMode = e:" + e);
        }
        return false;
    }

    private void handleAlarmAlert(Context context, int alarmId, long alertRealtime) {
        // queryAlarm fills callStack, and it is sent only in the report for a missing alarm.
        StringBuilder callStack = new StringBuilder();
        // 查询出需要发布的闹钟，根据数据库查询
        Alarm currentAlarm = AlarmHelper.queryAlarm(context, alarmId, callStack);
        if (currentAlarm == null) {
            LogUtils.logInfo("AlarmReceiver", "alarm id:" + alarmId + " does not exist, so return");
            AlarmStatReporter.reportEventWithArgs("10038_18", null, callStack.toString());
            return;
        }

        //移除任务
        AlarmTaskHelper.cancelTask(context, currentAlarm.id);
        // The alarm's task was already removed above, even if it is disabled. A disabled alarm
        // also has its scheduled state change cancelled.
        if (!currentAlarm.enabled) {
            LogUtils.logInfo("AlarmReceiver", "handleAlarmAlert = alarm is closed, so return");
            AlarmStateManager.cancelScheduledStateChange(context, currentAlarm.id);
            return;
        }

        // AppFlags is process-wide state, set further down when an alarm starts ringing. If an
        // alarm is already marked ringing, this one's snooze alert is disabled and a coincide
        // event is reported instead of ringing.
        if (AppFlags.alarmFlag && AppFlags.lastSelectedIndex != -1) {
            LogUtils.logInfo("AlarmReceiver", "handleAlarmAlert = alarm is alert,so return");
            AlarmHelper.disableSnoozeAlert(context, currentAlarm.id);
            reportAlarmCoincide();
            return;
        }


        // 处理勿扰场景
        if (dealWithDeepThoughtMode(context, currentAlarm)) {
            LogUtils.logInfo("AlarmReceiver", "handleAlarmAlert = deep thought,so return");
            return;
        }

        // 先去恢复默认铃声
        resetAlarmDefaultRingtone(context);

        // time is how late the alert arrived compared with the stored alarm time, in milliseconds.
        long now = System.currentTimeMillis();
        long time = now - currentAlarm.alarmTime;
        LogUtils.logInfo("AlarmReceiver", "handleAlarmAlert = now:" + TimeFormatUtils.formatDateTime(now) +
            ",alarm.time:" + TimeFormatUtils.formatDateTime(currentAlarm.alarmTime));
        // A negative value means the broadcast came before the alarm time. The alarm does not
        // ring, and the next alert is planned again.
        if (time < 0) {
            LogUtils.logInfo("AlarmReceiver", "Ring is early,so return.");
            AlarmHelper.setNextAlert(context,true);
            return;
        } else if (time > 300000) {//五分钟
            LogUtils.logInfo("AlarmReceiver", "handleAlarmAlert = alarm.time is delay than 5 minutes");
            // 处理闹钟响铃延迟问题
            // check duration between alarm manager set time and handle alarm alarm time
            long realtime = SystemClock.elapsedRealtime();
            // alertRealtime is -1 when the intent had no elapsed-realtime extra. Otherwise it
            // measures the delivery delay on the monotonic clock, unaffected by wall-clock
            // changes.
            if (alertRealtime != -1L) {
                long alarmManagerAlertTime = realtime - alertRealtime;
                if (alarmManagerAlertTime > 300000) {
                    LogUtils.logInfo("AlarmReceiver", "handleAlarmAlert = AlarmManager delay than 5 minutes");
                    String value = currentAlarm.alarmTime + "," + now + "," + alertRealtime + "," + realtime;
                    String value1 = (now - currentAlarm.alarmTime) + "," + alarmManagerAlertTime;
                    // Reports both the wall-clock lateness and the monotonic delivery delay.
                    AlarmStatReporter.reportEventWithArgs("10038_19", null, value, value1);
                }
            }
            String snooze = currentAlarm.snooze;
            if (TextUtils.isEmpty(snooze)) {
                snooze = "5";
            }
            int snoozeMin;
            try {
              // Unlike the do-not-disturb path, a non-numeric snooze value here falls back to 5
              // instead of failing.
              snoozeMin = Integer.parseInt(snooze);
            } catch (Exception e) {
                LogUtils.logErrorTagged("AlarmReceiver", "snoozeMinutes = e:" + e);
                snoozeMin = 5;
            }
            // Late alerts within (remindLaterMaxNumber + 1) snooze intervals become a snooze. For
            // example, a maximum of 3 with a 5-minute snooze gives a 20-minute window, 1200000 ms.
            if (time <= (currentAlarm.remindLaterMaxNumber + 1) * snoozeMin * 60000L) {// 误差范围内，继续稍后提醒
                LogUtils.logInfo("AlarmReceiver", "handleAlarmAlert = AlarmManager delay expected time minutes, so snooze");
                // 计算下稍后提醒时间（分钟）
                int timeDelay = ((int) (time / 60000) / snoozeMin + 1) * snoozeMin;
                currentAlarm.alarmTime += timeDelay * 60000L;
                // 按延迟后的时间重新规划稍后提醒闹钟
                AlarmHelper.enableSnoozeAlert(context, alarmId, currentAlarm.alarmTime);
            } else {
                LogUtils.logInfo("AlarmReceiver", "handleAlarmAlert = AlarmManager delay than 5 minutes, so set next alarm");
                // Past the window the missed occurrence is dropped: skipOnceEndTime is cleared and
                // the alarm is scheduled again by its own rules.
                AlarmTaskHelper.cancelTask(context, currentAlarm.id);
                currentAlarm.skipOnceEndTime = 0;
                AlarmHelper.scheduleAlarm(context, currentAlarm);
                AlarmHelper.setNextAlert(context, true);
            }
            return;
        }
        LogUtils.logInfo("AlarmReceiver","handleAlarmAlert = AlarmManager delay less 5 minutes, keep ring");
        // 判断是否是跳过时间的闹钟
        if (Math.abs(currentAlarm.skipOnceEndTime - now) <= 300000) {
            // Reported when now is within five minutes either side of the skip-once end time.
            AlarmStatReporter.reportEvent15(String.valueOf(now),
                String.valueOf(currentAlarm.alarmTime), String.valueOf(currentAlarm.skipOnceEndTime));
        }

        // Only alarms with talker set to 1 send the weather location broadcast before ringing.
        if (currentAlarm.talker == 1) {
            AlarmHelper.sendWeatherLocationBroadcast(context);
        }

        // These flags are what the coincide check near the top of this method reads, which keeps a
        // second alarm from ringing over this one. This method never clears them.
        AppFlags.alarmFlag = true;
        AppFlags.lastSelectedIndex = currentAlarm.id;

        // 取消闹钟弹出前的提醒语音
        sendCancelTalroRa(context);

        // The shift alarm time changes only on the first ring (snoozeNumber 0) of alarms whose
        // repeat value is 5.
        if (currentAlarm.snoozeNumber == 0 && currentAlarm.repeat == 5) {
            AlarmHelper.changeShiftAlarmTime(context, currentAlarm.id, currentAlarm.alarmTime);
        }
        AlarmHelper.saveCurrentAlarmId(context, currentAlarm.id);

        currentAlarm.alarmState = AlarmStateManager.defaultPriority;

        // Cleared before scheduleAlarm so that the alarm no longer carries the skip.
        currentAlarm.skipOnceEndTime = 0;

        // 保存正式触发的时间
        if (!currentAlarm.isSnoozing()) {
            // previousAlertTime keeps the first, non-snooze trigger time. Snoozed rings leave it
            // unchanged.
            currentAlarm.previousAlertTime = currentAlarm.alarmTime;
        }
        // The alarm is scheduled with its updated fields first. setNextAlert then gets false,
        // where the other paths pass true, and the klaxon starts last.
        AlarmHelper.scheduleAlarm(context, currentAlarm);

        AlarmHelper.setNextAlert(context, false);

        startAlarmKlaxon(context, currentAlarm);
    }

    private void handleIntent(Context context, Intent intent) {
        final String action = intent.getAction(); // cannot be null
        final Alarm alarm;
        LogUtils.logInfo("AlarmReceiver", "onReceive = action:" + action);
        // Any exception from a handler is caught and logged, so dispatchIntent still reaches
        // pendingResult.finish().
        try {
            switch (action) {
                case "com.cn.google.AlertClock.ALARM_ALERT":
                    AlarmAlertReporter.initReportAlarm(context);
                    // Without alarm_id the alert is dropped. With it, missing time extras default
                    // to -1.
                    if (!intent.hasExtra("alarm_id")) {
                        LogUtils.logInfo("AlarmReceiver", "no alarm id params");
                        return;
                    }
                    int alarmIdExtra = intent.getIntExtra("alarm_id", -1);
                    long alertRealtime = intent.getLongExtra("alarm_alert_elapsed_real_time", -1);
                    long alertSetTime = intent.getLongExtra("alarm_manager_set_time", -1);
                    // The set time is only logged and plays no part in the decision.
                    if (alertSetTime != -1) {
                        LogUtils.logDebug("AlarmReceiver", "AlarmManager set time:"+TimeFormatUtils.formatDateTime(alertSetTime));
                    }
                    handleAlarmAlert(context, alarmIdExtra, alertRealtime);
                    break;
                //时间变化更新闹钟状态
                case "com.vivo.BBKClock.action.DATE_CHANGED":
                    handleDateChanged(context);
                    // After the date-driven updates, the alarm data is reloaded and refreshed so
                    // it reflects them.
                    AlarmDataManager.getInstance(context).reloadAlarms();
                    AlarmDataManager.getInstance(context).refresh();
                    break;
                // 节假日和轮班闹钟提醒
                case "com.vivo.BBKClock.holiday_workday.tips":
                    String tip = intent.getStringExtra("tip_status");
                    long triggerTimer = intent.getLongExtra("triggerTimer", 0L);
                    long currentTimer = System.currentTimeMillis();
                    // diffTime is only logged. The decision below compares calendar days instead.
                    long diffTime = Math.abs(currentTimer - triggerTimer);
                    boolean sendFlag = hasEnabledAlarm(context);
                    LogUtils.logInfo("AlarmReceiver", "onReceive = the currentTimer is " + TimeFormatUtils.formatDateTime(currentTimer) + ",the triggerTimer is " + TimeFormatUtils.formatDateTime(triggerTimer) + ",the diff time is "+ diffTime+",the sendFlag is "+sendFlag);

                    Calendar calendarTrigger = Calendar.getInstance();
                    calendarTrigger.setTimeInMillis(triggerTimer);
                    int yearTrigger = calendarTrigger.get(Calendar.YEAR);
                    int dayOfYearTrigger = calendarTrigger.get(Calendar.DAY_OF_YEAR);

                    Calendar currentCalendar = Calendar.getInstance();
                    currentCalendar.setTimeInMillis(currentTimer);
                    int yearCurrent = currentCalendar.get(Calendar.YEAR);
                    int dayOfYearCurrent = currentCalendar.get(Calendar.DAY_OF_YEAR);

                    // The tip shows only if the trigger time and now fall on the same calendar day
                    // in the default time zone, and at least one enabled repeating alarm exists. A
                    // trigger delivered after midnight is dropped.
                    if (yearTrigger == yearCurrent && dayOfYearTrigger == dayOfYearCurrent && sendFlag) {
                        FestivalNotifier.showFestivalWithIcon(context, tip);
                    }
                    break;
                //显示预警通知
                case "com.vivo.bbkclock.pre.alert":
                    Alarm preAlarm = AlarmHelper.getAlarm(context, intent.getIntExtra("alarm_id", -1));
                    AlarmNotifications.loadBitmapAndShowPreFire(context, preAlarm);
                    break;
                //关闭预警通知
                case "com.vivo.bbkclock.close.pre.alert":
                    Alarm closeAlarm = AlarmHelper.getAlarm(context, intent.getIntExtra("alarm_id", -1));
                    // For an unknown id, nothing is changed or reported.
                    if (closeAlarm == null) {
                        return;
                    }
                    NotificationButtonClickBean notificationButtonClickBean;
                    // A repeating alarm skips only its coming occurrence, while a one-off alarm is
                    // switched off. The second value of the bean records which, 1 or 2.
                    if (closeAlarm.isRepeating()) {
                        // isUnsaved is checked twice: the scheduled state change is cancelled
                        // before skipOnce, and the sleep-closed flag is set after it.
                        if (closeAlarm.isUnsaved() ) {
                            AlarmStateManager.cancelScheduledStateChange(context, closeAlarm.id);
                        }
                        AlarmHelper.skipOnce(context, closeAlarm);
                        // 设置休眠跳过标识位
                        if (closeAlarm.isUnsaved()) {
                            SettingsUtils.setSleepAlarmClosedFlag(context, true);
                        }
                        notificationButtonClickBean = new NotificationButtonClickBean(1, 1);
                    } else {
                        closeAlarm.enabled = false;
                        AlarmHelper.enableAlarm(context,closeAlarm);
                        notificationButtonClickBean = new NotificationButtonClickBean(1, 2);
                    }
                    EventTracker.reportMap("100|10002", notificationButtonClickBean);
                    break;
                //稍后再响闹钟
                case "com.cn.google.AlertClock.add_snooze":
                    // This branch reads the key alarmId, not alarm_id. A value of -1 adds no task.
                    // Without the extra, every enabled snoozing alarm plus each snoozing sleep
                    // alarm gets a task.
                    if (intent.hasExtra("alarmId")) {
                        int snoozeAlarmId = intent.getIntExtra("alarmId", -1);
                        if (snoozeAlarmId != -1) {
                            AlarmTaskHelper.addTask(context,
                                AlarmHelper.getAlarm(context, snoozeAlarmId));
                        }
                    } else {
                        List<Alarm> snoozeAlarmList = AlarmHelper.getAlarms(context.getContentResolver(), "enabled=1 and snooze_status=1");
                        List<Alarm> sleepSnoozeAlarmList = SleepAlarmManager.getInstance().getSnoozingAlarms(context);
                        // Only the sleep list is null-checked before merging.
                        if (sleepSnoozeAlarmList != null && !sleepSnoozeAlarmList.isEmpty()) {
                            snoozeAlarmList.addAll(sleepSnoozeAlarmList);
                        }

                        for (Alarm snoozeAlarm : snoozeAlarmList) {
                            AlarmTaskHelper.addTask(context, snoozeAlarm);
                        }
                    }
                    break;
                //取消稍后再响闹钟
                case "com.cn.google.AlertClock.cancel_snooze":
                    final int alarmId = intent.getIntExtra("alarm_id", -1);
                    LogUtils.logInfo("AlarmReceiver", "onReceive = the cancel snooze id is " + alarmId);
                    alarm = AlarmHelper.disableSnoozeAlert(context, alarmId);
                    // A one-off alarm marked delete-after-ring is deleted once its snooze is
                    // cancelled. Otherwise, or when no alarm comes back, the next alert is planned
                    // again.
                    if (alarm != null && !alarm.isRepeating() && alarm.deleteAfterRingSwitch) {
                        LogUtils.logDebug("AlarmReceiver","delete after ring!");
                        AlarmHelper.deleteAlarm(context, alarm);
                        EventTracker.reportName("100|52|1|12");
                    }else {
                        AlarmHelper.setNextAlert(context,true);
                    }
                    break;
                //spotify
                case "vivo.intent.action.SPOTIFY_ALARM_WARMUP":
                    String uri = intent.getStringExtra("warmup_spotify_uri");
                    LogUtils.logDebug("AlarmReceiver", "SPOTIFY_ALARM_ACTION uri is " + uri);
                    // The URI extra is passed on as read and may be null.
                    SpotifyAlarmHelper.warmupSpotify(context,uri);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("AlarmReceiver", "handleIntent = e:" + e);
        }
    }

    private static void handleAlarmDismiss(Context context, Alarm dismissAlarm ){
        // Static and called from the delayed Handler post in dealWithDeepThoughtMode, so it uses
        // only its arguments.
        AlarmNotifications.loadBitmapAndShowMissed(context, dismissAlarm);
    }

    private void dispatchIntent(Context context, Intent intent, BroadcastReceiver.PendingResult pendingResult) {
        handleIntent(context, intent);
        // The PendingResult from goAsync has to be finished after the work. handleIntent catches
        // its own exceptions, so finish is reached after a failing handler too.
        pendingResult.finish();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // goAsync keeps the broadcast alive after onReceive returns, so the database work can run
        // on AsyncRunner instead of the main thread.
        BroadcastReceiver.PendingResult pendingResult = goAsync();
        AsyncRunner.post(() -> AlarmReceiver.this.dispatchIntent(context, intent, pendingResult));
    }

    private void resetAlarmDefaultRingtone(Context context) {
        SharedPreferences accessTips = AlarmUtils.getInstance(context).getPreferences("access_tips", Context.MODE_PRIVATE);
        // The flag starts true and is set false only after the URI is written without an
        // exception, so a failed attempt is retried on the next alert.
        boolean isFirstAccess = accessTips.getBoolean("is_first_access_for_default_ringtone", true);
        if (isFirstAccess && FeatureFlags.isDefaultRingtoneSupported()) {
            try {
                // Reads the current default alarm ringtone URI and writes the same value back.
                Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context.getApplicationContext(),
                        RingtoneManager.TYPE_ALARM);
                RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_ALARM, defaultUri);
                SharedPreferences.Editor editorCheck = accessTips.edit();
                editorCheck.putBoolean("is_first_access_for_default_ringtone", false);
                editorCheck.apply();
            } catch (Exception e) {
                LogUtils.logErrorTagged("AlarmReceiver", "resetAlarmDefaultRingtone exception:" + e.toString());
            }
        }
    }

    private void startAlarmKlaxon(Context context, Alarm alarm) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences("alarm_alert_ffpm_point", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The service-started key for this alarm is reset to false before the service starts.
        editor.putBoolean(AlarmStatReporter.serviceStartedKey(alarm), false);
        editor.apply();

        Intent dismissIntent = new Intent(context, AlarmKlaxon.class);
        // Despite its name, this intent carries the alert action and the whole Alarm object to
        // AlarmKlaxon.
        dismissIntent.setAction("com.cn.google.AlertClock.ALARM_ALERT");
        dismissIntent.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
        context.startForegroundService(dismissIntent);
    }
}
