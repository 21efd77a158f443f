/*
 * Handles the clock app's broadcasts, mainly the alarm-fire action, plus snooze, missed-alarm,
 * date-change, holiday-tip and boot actions. onReceive hands each intent to a background handler,
 * and handleIntent picks a branch by action string. A firing alarm is rebuilt from raw parcel
 * bytes and checked against the database, the static alerting flag and a five-minute window. It is
 * then either snoozed or dismissed in motor mode, or marked alerting and sent through
 * dispatchAlert to a full-screen or float alert. Static flags in FeatureFlags carry alert state
 * across broadcasts and callbacks.
 */
package com.android.BBKClock.AlertClock;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Parcel;
import android.provider.Settings;

import com.android.BBKClock.R;
import com.android.BBKClock.floatwindow.AlarmClockFloatService;
import com.android.BBKClock.report.ReportManager;
import com.android.BBKClock.report.alarm.AlarmRingingPageExposeReportBean;
import com.android.BBKClock.service.HandleService;
import com.android.BBKClock.utils.ActivityUtils;
import com.android.BBKClock.utils.AlarmDataQuery;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.FestivalDataManager;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;
import com.vivo.vif.client.IVivoCameraProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds no state that the handling reads; each broadcast is processed independently, and
 * cross-broadcast state lives in FeatureFlags and AlarmHelper.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private boolean alarmReceiverEnabled = false;

    /**
     * Returns at once for a null intent; otherwise goAsync keeps the broadcast alive while
     * handleIntent runs on AsyncHandler instead of the calling thread.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (intent == null) {
            return;
        }

        // finish is called only after handleIntent returns, including its early returns, so the
        // broadcast stays pending for the whole of the handling.
        final PendingResult pendingResult = goAsync();
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                handleIntent(context, intent);
                pendingResult.finish();
            }
        });

    }

    /**
     * Picks one branch by comparing the action against each known string; an unmatched action only
     * produces the two debug log lines.
     */
    private void handleIntent(final Context context, final Intent intent) {
        String action = intent.getAction();
        Logger.debug("AlarmReceiver", "onReceive = action:" + action);
        Logger.debug("AlarmReceiver", "onReceive = current version code:"
                + SettingsHelper.getInstance(context).getVersionCode(context, "com.android.BBKClock") + ","
                + "Timer current branch: 5.1.0.10");

        // The missed-alarm notification is posted 2000 ms later; a null alarm extra reaches
        // showMissedAlarmNotification, which then does nothing.
        if ("com.cn.google.AlertClock.alarm_killed".equals(action)) {
            final Alarm alarm = intent.getParcelableExtra("com.cn.google.AlertClock.intent.extra.alarm");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMissedAlarmNotification(context, alarm);
                }
            }, 2000);
        } else if ("com.cn.google.AlertClock.cancel_snooze".equals(action)) {
            // Reads the id under key "alarm_id", the key that showSnoozeNotification puts on this
            // action, then cancels that snooze and reschedules the next alert and its info.
            Logger.debug("AlarmReceiver", "onReceive = the cancel snooze id is "
                    + intent.getIntExtra("alarm_id", -1));
            AlarmHelper.cancelSnooze(context, intent.getIntExtra("alarm_id", -1));
            AlarmHelper.setNextAlert(context, true);
            AlarmHelper.updateNextAlarmInfo(context);
        } else if ("com.cn.google.AlertClock.add_snooze".equals(action)) {
            // This action uses the key "alarmId", unlike the cancel action; a missing id yields -1
            // and no notification is shown.
            int alarmId = intent.getIntExtra("alarmId", -1);
            long alarmTime = intent.getLongExtra("alarmtime", -1);
            String alarmLabel = intent.getStringExtra("alarmLabel");
            Logger.debug("AlarmReceiver", "the add snooze notification");
            if (alarmId != -1) {
                showSnoozeNotification(context, alarmId, alarmTime, alarmLabel);
            }
        } else if ("com.vivo.BBKClock.action.DATE_CHANGED".equals(action)) {
            // A date change recomputes every alarm and snooze time through resetAlarms.
            Logger.debug("AlarmReceiver", "onReceive = ACTION_DATE_CHANGED");
            resetAlarms(context);
        } else if ("com.vivo.BBKClock.action.ZERO_ALARM_ALERT".equals(action)) {
            Logger.debug("AlarmReceiver", "onReceive = ZERO_ALARM_ALERT");
            // The next-alarm info is refreshed before the reset recomputes the alarm times.
            AlarmHelper.updateNextAlarmInfo(context);
            resetAlarms(context);
        } else if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
            // After a locked boot the timer boot service starts only where supported, and then the
            // stopwatch, single-timer and multi-timer state are all cleared.
            if (SettingsHelper.isTimerBootSupported()) {
                context.startForegroundService(new Intent(context, TimerBootService.class));
            }
            clearStopwatchData(context);
            clearOrdinaryTimerData(context);
            clearMultiTimerData(context);
        } else if ("com.vivo.BBKClock.holiday_workday.tips".equals(action)) {
            // The tip is shown only if the trigger time falls on today's calendar day and at least
            // one repeating alarm exists; diffTime is only logged.
            Logger.debug("AlarmReceiver", "onReceive = recevier the HOLIDAY_WORKDAY_TIPS_ACTION ");
            String alarm_fstname = intent.getStringExtra("tip_status");
            long triggerTimer = intent.getLongExtra("triggerTimer", 0);
            long currentTimer = System.currentTimeMillis();
            long diffTime = Math.abs(currentTimer - triggerTimer);
            boolean sendFlag = false;
            sendFlag = hasRepeatingAlarm(context);
            Logger.debug("AlarmReceiver", "onReceive = the currentTimer is " + AlarmHelper.formatTime(currentTimer) + ",the triggerTimer is " + AlarmHelper
                    .formatTime(triggerTimer) + ",the diff time is " + diffTime + ",the sendFlag is " + sendFlag);
            // Year and day-of-year are compared rather than the millisecond gap, e.g. a trigger at
            // 23:59 on day 100 handled at 00:01 on day 101 fails the check despite a two-minute
            // gap.
            Calendar iCalendar = Calendar.getInstance();
            iCalendar.setTimeInMillis(triggerTimer);
            int triggerTimeYear = iCalendar.get(Calendar.YEAR);
            int triggerTimeDay = iCalendar.get(Calendar.DAY_OF_YEAR);
            iCalendar.setTimeInMillis(currentTimer);
            int currentTimerYear = iCalendar.get(Calendar.YEAR);
            int currentTimerDay = iCalendar.get(Calendar.DAY_OF_YEAR);
            if (triggerTimeYear == currentTimerYear && triggerTimeDay == currentTimerDay && sendFlag) {
                FestivalDataManager manager = FestivalDataManager.getInstance(context);
                manager.showHolidayWorkdayTips(context, alarm_fstname);
            }

        } else if ("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_Calendar".equals
                (action)) {
            // Forwards the same action string to HandleService as a foreground service start.
            Logger.debug("AlarmReceiver", "onReceive = receive the holiday date update action");
            Intent tipIntent = new Intent(context, HandleService.class);
            tipIntent.setAction("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_Calendar");
            context.startForegroundService(tipIntent);
        } else if ("com.vivo.BBKClock.cancel.notification".equals(action)) {
            // Cancels the notification with id 1008 and records the festival named in the extra as
            // cancelled, so FestivalDataManager can tell it was dismissed.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            manager.cancel(1008);
            String festivalName = intent.getStringExtra("festival_name");
            FestivalDataManager manager1 = FestivalDataManager.getInstance(context);
            manager1.setFestivalNotificationCancelled(festivalName, true);
        } else if ("com.cn.google.AlertClock.ALARM_ALERT".equals(action)) {
            // While AlarmHelper reports booting, the fire broadcast is dropped without touching
            // the alarm.
            if (AlarmHelper.isBooting()) {
                Logger.debug("AlarmReceiver", "onReceive = alarm boot, return.");
                return;
            }
            Alarm alarm = null;
            // The alarm arrives as marshalled parcel bytes; the same byte array is later passed on
            // unchanged to the alert services.
            byte[] data = intent.getByteArrayExtra("com.cn.google.AlertClock.intent.extra.alarm_raw");

            if (data != null) {
                Parcel in = Parcel.obtain();
                in.unmarshall(data, 0, data.length);
                // unmarshall leaves the read position at the end of the data, so it must be
                // rewound before CREATOR reads the fields.
                in.setDataPosition(0);
                alarm = Alarm.CREATOR.createFromParcel(in);
                in.recycle();
            }
            if (alarm == null) {
                Logger.debug("AlarmReceiver", "onReceive = alarm is null,return");
            } else {
                // An alarm deleted after it was scheduled is ignored, even though its broadcast
                // still fired.
                if (!alarmExists(context, alarm.alarmId)) {
                    Logger.debug("AlarmReceiver", "alarm does not exist, so return");
                    return;
                }

                // Only one alarm rings at a time: if another is already alerting, this alarm's
                // snooze is cancelled and it is not shown.
                if (FeatureFlags.isAlarmAlerting) {
                    Logger.debug("AlarmReceiver", "onReceive = alarm is alert,so return");
                    AlarmHelper.cancelSnooze(context, alarm.alarmId);
                    return;
                }

                long now = System.currentTimeMillis();
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS aaa", Locale.US);
                Logger.debug("AlarmReceiver", "onReceiver = now:" + format.format(new Date(now)) +
                        "alarm.time:" + format.format(new Date(alarm.alarmTime)));
                // Alarms more than 300000 ms (5 minutes) early or late are finished and the next
                // alert is scheduled, e.g. an alarm for 07:00:00 received at 07:06:00 differs by
                // 360000 ms and is skipped.
                if (Math.abs(now - alarm.alarmTime) > 300000) { // 5 minutes
                    Logger.debug("AlarmReceiver", "onReceive = alert.time is older than now more than" +
                            " 5 minutes,return");
                    AlarmHelper.finishAlarm(context, alarm.alarmId);
                    AlarmHelper.setNextAlert(context, true);
                    AlarmHelper.updateNextAlarmInfo(context);
                    return;
                }
                // Motor mode applies only when both the system setting is 1 and the device reports
                // support; then the alarm never rings and is snoozed or dismissed automatically.
                if (Settings.System.getInt(context.getContentResolver(), "motor_mode_enabled", 0) == 1
                        && SettingsHelper.getInstance(context).isMotorModeSupported()) {
                    int snoozeNumber = alarm.snoozeNumber;
                    Logger.debug("AlarmReceiver", "onReceive = motor_mode_enabled is true,and " +
                            "snoozeNumber is " + snoozeNumber + ",snooze or dismiss alarm");
                    // Up to snoozeNumber 4 the alarm is snoozed again; at 5 or more it is
                    // dismissed, snoozeAlarmId is cleared and a missed-alarm notification follows
                    // 2000 ms later.
                    if (snoozeNumber > 4) {
                        AlarmHelper.dismissAlarm(context, alarm);
                        FeatureFlags.snoozeAlarmId = -1;
                        AlarmHelper.finishAlarm(context, alarm.alarmId);
                        // 跳转到HandleService，结束闹钟。
                        Intent intent2 = new Intent(context, HandleService.class);
                        intent2.setAction("com.vivo.BBKClock" +
                                ".ALARM_DISMISS_TO_HANDLE_SERVICE");
                        intent2.putExtra("isRepeatSet", alarm.daysOfWeek.isRepeatSet());
                        intent2.putExtra("alarmId", alarm.alarmId);
                        intent2.putExtra("alarmRepeat", alarm.repeat);
                        context.startForegroundService(intent2);
                        final Alarm dismissedAlarm = alarm;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showMissedAlarmNotification(context, dismissedAlarm);
                            }
                        }, 2000);

                    } else {
                        // A null or empty snooze length falls back to "5" minutes before parsing.
                        Intent intent1 = new Intent(context, HandleService.class);
                        intent1.setAction("com.vivo.BBKClock.ALARM_SNOOZE_TO_HANDLE_SERVICE");
                        intent1.putExtra("alarm_id", alarm.alarmId);
                        String snoozeTime = alarm.snooze;
                        if (snoozeTime == null || "".equals(snoozeTime)) {
                            snoozeTime = "5";
                        }
                        int snoozeMin = Integer.parseInt(snoozeTime);
                        // The snooze deadline is now plus minutes in milliseconds, e.g. snooze
                        // "10" gives now + 600000.
                        long snoozeTimeMillis = System.currentTimeMillis() + snoozeMin * 60 * 1000;
                        intent1.putExtra("snooze_time", snoozeTimeMillis);
                        context.startForegroundService(intent1);
                    }
                } else {
                    // The alerting flag and id are set before any alert UI starts, so a second
                    // fire broadcast arriving meanwhile hits the early return above.
                    FeatureFlags.isAlarmAlerting = true;
                    FeatureFlags.alertingAlarmId = alarm.alarmId;

                    // Sent only to this app's package, ahead of the alert start.
                    Intent i = new Intent("com.cn.google.AlertClock.cancel_yuyin");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setPackage("com.android.BBKClock");
                    context.sendBroadcast(i);
                    // The alert time is recorded only on the first ring (snoozeNumber 0) of an
                    // alarm whose repeat value is 5.
                    if (alarm.snoozeNumber == 0 && alarm.repeat == 5) {
                        AlarmHelper.recordAlertTime(context, alarm.alarmId, alarm.alarmTime);
                    }
                    // The alarm is marked alerting before the next alert is scheduled, and the
                    // state updates follow.
                    AlarmHelper.markAlarmAlerting(context, alarm.alarmId);
                    AlarmHelper.setNextAlert(context, false);
                    AlarmHelper.updateNextAlarmInfo(context);
                    AlarmHelper.updateAlertState(context);

                    // Close dialogs and window shade
                    Intent dialogIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    context.sendBroadcast(dialogIntent);
                    // Decide which view to show based on the state of
                    // the keyguard.
                    AlarmController.onAlertStart(context);
                    // The UI choice is made only after AlarmController.onAlertStart has run.
                    dispatchAlert(context, alarm, data);
                }
            }
        }
    }

    /**
     * A full-screen alert path is used when the keyguard is locked, the message equals "Start
     * Alarm Test", or isFbeProjAndUserKeyUnlocked is true; otherwise the camera check decides the
     * view. A null KeyguardManager counts as unlocked.
     */
    private void dispatchAlert(Context context, Alarm alarm, byte[] data) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguardLocked = km != null && km.inKeyguardRestrictedInputMode();
        boolean isCTS = "Start Alarm Test".equals(alarm.message);
        boolean isFbeUnlocked = SettingsHelper.getInstance(context).isFbeProjAndUserKeyUnlocked();
        Logger.debug("AlarmReceiver", "onReceive = isInKeyguardMode:" + isKeyguardLocked + ","
                + "isCTS:" + isCTS + ",isFbeProjAndUserKeyUnlocked:" + isFbeUnlocked);
        if (isKeyguardLocked || isCTS || isFbeUnlocked) {
            showAlertView(context, alarm, data);
        } else {
            showAlertWithCameraCheck(context, alarm, data);
        }
    }

    /**
     * Falls back to the float view only when the named countdown activity is on top; otherwise the
     * alert is full screen.
     */
    private void showAlertView(Context context, Alarm alarm, byte[] data) {
        if (ActivityUtils.isActivityOnTop(context, "com.vivo.sos",
                "com.vivo.sos.sosmode" + "" + "" + ".SosCountdownActivity")) {
            Logger.debug("AlarmReceiver", "toFullScreenView showFloatViewAlert");
            showFloatAlert(context, alarm, data);
        } else {
            Logger.debug("AlarmReceiver", "toFullScreenView showFullScreenAlert");
            showFullScreenAlert(context, alarm, data);
        }
    }

    /**
     * With camera check enabled, a full-screen alert is shown if any camera reports unavailable
     * within 100 ms, otherwise a float alert; with it disabled the float alert is used directly.
     */
    private void showAlertWithCameraCheck(Context context, Alarm alarm, byte[] data) {
        if (SettingsHelper.getInstance(context).isCameraCheckEnabled()) {
            // The flag is cleared first so that exactly one unavailable report launches the alert;
            // later reports for other camera ids find it true and do nothing.
            FeatureFlags.isCameraStateCallBack = false;
            CameraManager systemService = (CameraManager) context.getSystemService(Context
                    .CAMERA_SERVICE);
            final CameraManager.AvailabilityCallback availabilityCallback = new CameraManager
                    .AvailabilityCallback() {
                @Override
                public void onCameraAvailable(String cameraId) {
                    super.onCameraAvailable(cameraId);
                    Logger.debug("AlarmReceiver", "onCameraAvailable = cameraId:" + cameraId);
                }

                @Override
                public void onCameraUnavailable(String cameraId) {
                    super.onCameraUnavailable(cameraId);
                    Logger.debug("AlarmReceiver", "onCameraUnavailable = isCameraStateCallBack:" +
                            FeatureFlags.isCameraStateCallBack + ", cameraId:" + cameraId);
                    // The provider call sits in a try block, so a failure there is only logged and
                    // the full-screen alert is still shown.
                    if (!FeatureFlags.isCameraStateCallBack) {
                        FeatureFlags.isCameraStateCallBack = true;
                        try {
                            IVivoCameraProvider mVivoCameraProvider = IVivoCameraProvider
                                    .getService();
                            if (mVivoCameraProvider != null) {
                                mVivoCameraProvider.setparam(10, 1);
                                Logger.debugObject("AlarmReceiver", ("IVivoCameraProvider set param " +
                                        "success!"));
                            } else {
                                Logger.error("AlarmReceiver", ("IVivoCameraProvider == null,set " +
                                        "param fail!"));
                            }
                        } catch (Exception e) {
                            Logger.error("AlarmReceiver", e.toString());
                        }
                        Logger.debug("AlarmReceiver", "camera FullScreenAlert");
                        showFullScreenAlert(context, alarm, data);
                    }
                }
            };

            if (systemService != null) {
                Logger.debug("AlarmReceiver", "registerAvailabilityCallback");
                systemService.registerAvailabilityCallback(availabilityCallback, null);
            }
            // After 100 ms the callback is removed; if no camera reported unavailable by then, the
            // float alert is shown, so the two outcomes exclude each other through the shared
            // flag.
            Handler innerHandler = new Handler();
            innerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Logger.debug("AlarmReceiver", "postDelayed = isCameraStateCallBack:" +
                            FeatureFlags.isCameraStateCallBack);
                    systemService.unregisterAvailabilityCallback(availabilityCallback);
                    if (!FeatureFlags.isCameraStateCallBack) {
                        Logger.debug("AlarmReceiver", "postDelayed FloatViewAlert");
                        showFloatAlert(context, alarm, data);
                    }
                }
            }, 100);
        } else {
            Logger.debug("AlarmReceiver", "normal FloatViewAlert");
            showFloatAlert(context, alarm, data);
        }
    }

    /**
     * Starts LockScreenBitmapIntentService with the raw bytes, then the alert action with
     * float_view false and the parceled alarm, and records view type "1" both in the report and in
     * settings.
     */
    private void showFullScreenAlert(Context context, Alarm alarm, byte[] data) {
        Intent bitmapIntent = new Intent(context, LockScreenBitmapIntentService.class);
        bitmapIntent.putExtra("com.cn.google.AlertClock.intent.extra.alarm_raw", data);
        context.startForegroundService(bitmapIntent);
        Intent alarmAlert = new Intent("com.cn.google.AlertClock.ALARM_ALERT").setPackage("com.android.BBKCl" +
                "ock");
        alarmAlert.putExtra("float_view", false);
        alarmAlert.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
        context.startForegroundService(alarmAlert);
        String eventID = "001|001|02|100";
        AlarmRingingPageExposeReportBean alarmRingingPageExposeReportBean = new
                AlarmRingingPageExposeReportBean("1");
        ReportManager.reportEvent(eventID, alarmRingingPageExposeReportBean);
        SettingsHelper.getInstance(context).setAlertViewType("1");

    }

    /**
     * Same sequence as the full-screen path but through AlarmClockFloatService, with float_view
     * true and view type "2".
     */
    private void showFloatAlert(Context context, Alarm alarm, byte[] data) {
        Intent floatIntentService = new Intent(context, AlarmClockFloatService.class);
        floatIntentService.putExtra("com.cn.google.AlertClock.intent.extra.alarm_raw", data);
        context.startForegroundService(floatIntentService);
        Intent alarmAlert = new Intent("com.cn.google.AlertClock.ALARM_ALERT").setPackage("com.android.BBKCl" +
                "ock");
        alarmAlert.putExtra("float_view", true);
        alarmAlert.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
        context.startForegroundService(alarmAlert);
        String eventID = "001|001|02|100";
        AlarmRingingPageExposeReportBean alarmRingingPageExposeReportBean = new
                AlarmRingingPageExposeReportBean("2");
        ReportManager.reportEvent(eventID, alarmRingingPageExposeReportBean);
        SettingsHelper.getInstance(context).setAlertViewType("2");
    }

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Nothing is posted for a null alarm; the notification uses the alarm's label, the missed text
     * and the alarm id as both request code and notification id.
     */
    private void showMissedAlarmNotification(Context context, Alarm alarm) {
        NotificationManager nm = getNotificationManager(context);
        if (alarm != null) {
            Intent dismissIntent = new Intent(context, AlarmReceiver.class);
            dismissIntent.putExtra("alarm_id", alarm.alarmId);
            dismissIntent.putExtra("cancel", true);
            PendingIntent pendingCancel = PendingIntent.getActivity(context, alarm.alarmId,
                    dismissIntent, 0);
            AlarmHelper.showNotification(context, alarm.getLabel(context), context.getString(R.string
                    .alarm_miss_text), pendingCancel, alarm.alarmId);
        }
    }

    /**
     * Shows a snooze notification only while the snooze time is still in the future; a null or
     * empty label falls back to the default label string.
     */
    public void showSnoozeNotification(Context context, int alarmId, long alarmtime, String
            alarmLabel) {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarmtime);

        String label;
        if (alarmLabel == null || alarmLabel.equals("")) {
            label = context.getString(R.string.default_label);
        } else {
            label = alarmLabel;
        }
        if (now < alarmtime) {
            String title, text;
            title = context.getString(R.string.alarm_notify_snooze_label, label);
            text = context.getString(R.string.alarm_notify_snooze_text, AlarmHelper.formatAlarmTime(context,
                    c));
            // Setup cancel snooze intent
            Intent dismissSnooze = new Intent("com.cn.google.AlertClock.cancel_snooze");
            // Tapping dismiss sends the cancel_snooze action back to this receiver, whose branch
            // reads this same "alarm_id" key; using the alarm id as request code keeps one pending
            // intent per alarm.
            dismissSnooze.putExtra("alarm_id", alarmId);
            dismissSnooze.setPackage("com.android.BBKClock");
            PendingIntent piDismiss = PendingIntent.getBroadcast(context, alarmId, dismissSnooze,
                    0);
            AlarmHelper.showNotification(context, title, text, piDismiss, alarmId);
        }
    }

    /**
     * Scans every alarm row and returns true if any has repeat days set or a repeat value of 5; a
     * query exception ends the scan and returns whatever was found so far.
     */
    public boolean hasRepeatingAlarm(Context context) {
        boolean hasRepeatAlarm = false;
        Cursor c = null;
        try {
            c = AlarmHelper.getAlarmsCursor(context.getContentResolver());
            if (c != null && c.moveToFirst()) {
                do {
                    Alarm alarm = new Alarm(c);
                    // Once repeat days are found, continue skips the repeat-value check for that
                    // row; the loop still visits the remaining rows.
                    if (alarm.daysOfWeek.isRepeatSet()) {
                        hasRepeatAlarm = true;
                        continue;
                    }
                    if (alarm.repeat == 5) {
                        hasRepeatAlarm = true;
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // The cursor is closed on both normal and exceptional exits.
            if (c != null) {
                c.close();
            }
        }
        return hasRepeatAlarm;
    }

    /**
     * An alarm exists only if AlarmHelper.getAlarm returns a non-null row for its id.
     */
    public boolean alarmExists(Context context, int alarmId) {
        Alarm alarm = AlarmHelper.getAlarm(context.getContentResolver(), alarmId);
        return alarm != null;
    }

    /**
     * Times are reset before setNextAlert, so the next alert is chosen from freshly computed alarm
     * and snooze times; festival data is refreshed last.
     */
    private void resetAlarms(Context context) {
        AlarmHelper.resetAlarmTimes(context);
        AlarmHelper.resetSnoozeTimes(context);
        AlarmHelper.setNextAlert(context, true);
        FestivalDataManager.getInstance(context).refreshFestivalData();

    }

    /**
     * Resets the "mb_time" system setting to -1 and zeroes the stopwatch fields in the "mb"
     * preferences, with begin and pause both false.
     */
    private void clearStopwatchData(Context context) {
        if (context != null) {
            Logger.debugObject("AlarmReceiver", "clearStopwatchData");

            ContentResolver cv = context.getContentResolver();
            Settings.System.putLong(cv, "mb_time", -1);

            SharedPreferences prefs = SettingsHelper.getInstance(context).getSharedPreferences("mb", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("hour", 0);
            editor.putLong("minute", 0);
            editor.putLong("second", 0);
            editor.putLong("millSecond", 0);
            editor.putBoolean("begin", false);
            editor.putBoolean("pause", false);
            editor.apply();
        }
    }

    /**
     * Clears the single timer only when the "jishiqi" preferences hold a "time" other than -1.
     */
    private void clearOrdinaryTimerData(Context context) {
        if (context != null) {
            Logger.debugObject("AlarmReceiver", "clearOrdinaryTimerData");

            SharedPreferences Preferences = SettingsHelper.getInstance(context).getSharedPreferences("jishiqi", 0);
            long key = Preferences.getLong("time", -1);
            if (key == -1) {
                Logger.debugObject("AlarmReceiver", "don't clear");
            } else {
                ContentResolver cv = context.getContentResolver();
                // The system setting and the preference fields are reset together.
                Settings.System.putLong(cv, "jishi_time", -1);

                SharedPreferences.Editor editor = Preferences.edit();
                editor.putLong("set_hour", 0);
                editor.putLong("set_minute", 0);
                editor.putLong("set_second", 0);
                editor.putInt("hour", 0);
                editor.putInt("minute", 0);
                editor.putInt("second", 0);
                editor.putBoolean("begin", false);
                // Writing -1 back to "time" makes a second call find nothing to clear.
                editor.putLong("time", -1);
                editor.apply();
            }
        }
    }

    /**
     * Multi-timer state is removed entirely through AlarmDataQuery.clearAll, with no check for a
     * running timer first.
     */
    private void clearMultiTimerData(Context context) {
        if (context != null) {
            Logger.debugObject("AlarmReceiver", "clearMultiTimerData");

            AlarmDataQuery.getInstance(context).clearAll();
        }
    }

}
