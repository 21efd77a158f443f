package com.android.BBKClock.alarmclock;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import app.alarm.AlarmCache;
import app.alarm.AlarmNotifications;
import app.alarm.AlarmStateManager;
import app.alarm.AlarmTaskHelper;

import app.holiday.FestivalInfo;
import app.holiday.FestivalUtils;

import app.prefs.AlarmPrefs;
import app.prefs.ClockPrefs;

import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.FeatureFlags;
import app.util2.FunctionUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.ReflectUtils;
import app.util2.RingtoneUtils;
import app.util2.StatusBarUtils;
import app.util2.SystemPropertyUtils;
import app.util2.ThreadPoolUtils;
import app.util2.TimeFormatUtils;
import app.util2.TimerUriResolver;
import app.util2.VibrateUtils;

import com.android.BBKClock.alarmclock.receiver.AlarmReceiver;

import provider.VosAlarmProvider;

import spotify.SpotifyAlarmHelper;

import config.PackageConfig;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers that keep the alarms provider, the nearest-alarm settings and the system alarm
 * schedules in step. Alarms with negative ids belong to SleepAlarmManager rather than the
 * provider.
 */
public class AlarmHelper {
    private static final String TAG = "Alarms";
    private static final String statusIconKey = PackageConfig.packageName+".icon.status";
    private static Toast currentToast;


    @SuppressLint({"SecDev_Quality_DR_34", "SecDev_Storage_06"})
    public static void disableAlert(Context context,boolean isUpdateNextBroadcast) {
        LogUtils.logDebug(TAG,"disableAlert");
        // Cancel the power-off alarm before storeNearestAlarm resets "alert_time" to -1 below. The
        // QCOM cancel path reads that setting and sends it as the "time" extra, so swapping these
        // two steps would send -1.
        cancelShutDownAlarm(context);
        try {
            Settings.System.putInt(context.getContentResolver(),statusIconKey,0);
        }catch (Exception e){
            LogUtils.logErrorTagged(TAG,"Settings data exception:"+e.toString());
        }
        storeNearestAlarm(context,null,true);
        StatusBarUtils.setStatusBarIcon(context,false);
        if (isUpdateNextBroadcast){
            RingtoneUtils.getInstance(context).handleRingtone(null,AudioManager.STREAM_ALARM,0);
        }
    }

    public static void updateShiftWorkAlarmDay(Context context){
        LogUtils.logDebug(TAG,"updateShiftWorkAlarmCurrentDay");
        List<Alarm> shiftWorkAlarms = getAlarms(context.getContentResolver(), "repeat=5");
        for (Alarm alarm : shiftWorkAlarms) {
            int diffDay = AlarmUtils.getInstance(context).daysBetween(alarm.shiftModifyTime);
            // These checks return from the whole method, so any later alarm in the list is not
            // updated in this call either.
            if (alarm.shiftDaysTime == null) {
                return;
            }
            // An empty string splits into one empty entry, so length 0 below only occurs for a
            // string made of commas alone.
            String[] shiftTimeArray = alarm.shiftDaysTime.split(",");
            LogUtils.logDebug(TAG, "addDays:" + diffDay + ",alarm.shiftDaysCount:" + alarm.shiftDaysCount);
            if (diffDay == 0 || alarm.shiftDaysCount == 0 || shiftTimeArray.length == 0) {
                return;
            }
            int currentDay = alarm.shiftToday;
            int alarmId = alarm.id;
            int daysCount = alarm.shiftDaysCount;
            // Capped at the number of entries in shiftDaysTime, so the day never points past that
            // list.
            if (daysCount > shiftTimeArray.length) {
                daysCount = shiftTimeArray.length;
            }
            // shiftToday stays in 1..daysCount and advances by the days passed, wrapping around.
            // Forward: day 3, 4 days later, 5-day cycle gives 7 % 5 = 2. Negative diffDay: day 2,
            // 4 days back gives 2 - 4 = -2, then +5 = 3.
            if (diffDay > 0) {
                currentDay += diffDay;
                if (currentDay > daysCount) {
                    currentDay = currentDay % daysCount;
                }
            } else {
                currentDay = currentDay - (Math.abs(diffDay) % daysCount);
                if (currentDay < 1) {
                    currentDay += daysCount;
                }
            }
            // A forward step landing on an exact multiple of the cycle gives 0. For example, day 3
            // + 7 in a 5-day cycle is 10 % 5 = 0, which stands for the last day.
            if (currentDay == 0) {
                currentDay = daysCount;
            }
            // This also stamps shift_modify_time with now, so the next call counts days from this
            // update.
            changeShiftWorkAlarmDay(context, currentDay, alarmId, daysCount);
        }
        
    }

    @SuppressLint("SecDev_Quality_DR_6")
    public static Alarm disableSnoozeAlert(Context context, int alarmId) {
        LogUtils.logDebug(TAG,"disableSnoozeAlert");
        AlarmTaskHelper.cancelTask(context, alarmId);
        AlarmStateManager.cancelScheduledStateChange(context, alarmId);
        Alarm alarm = getAlarm(context, alarmId);
        if (alarm == null) {
            LogUtils.logDebug(TAG, "disableSnoozeAlert = alarm is null");
            return null;
        }
        // An empty snooze counts as 5 minutes, the same default contentValuesToAlarm uses.
        if (TextUtils.isEmpty(alarm.snooze)) {
            alarm.snooze = "5";
        }
        // Rewinds to the time before snoozing, on the rule that each snooze moved the time by
        // exactly snooze minutes. Example: 07:15 after 3 snoozes of "5" gives 07:00. A non-numeric
        // snooze throws NumberFormatException here.
        long origTime = alarm.alarmTime - (alarm.snoozeNumber * Integer.parseInt(alarm.snooze) * 60000L);
        alarm.alarmTime = origTime;
        alarm.snoozeStatus = 0;
        alarm.snoozeNumber = 0;
        scheduleAlarm(context, alarm);
        return alarm;
    }

    public static void enableAlarm(Context context, Alarm alarm) {
        if (alarm == null) {
            return;
        }
        alarm.skipOnceEndTime = 0;
        alarm.previousAlertTime =0;
        alarm.presetAlarm =false;
        LogUtils.logDebug(TAG,"enableAlarm = enabled:"+alarm.enabled);
        if (alarm.isSnoozing()){
            alarm.clearSnooze();
            AlarmTaskHelper.cancelTask(context,alarm.id);
        }
        if (alarm.enabled && !alarm.isRepeating() && alarm.daysOfWeek.isEmpty()){
            // A one-shot alarm without a date gets a fresh time from now. Keeping an old past time
            // would let calculateAlertTime in scheduleAlarm switch it off again.
            alarm.alarmTime = computeAlarmCalendar(alarm.hour,alarm.minutes,
                    alarm.daysOfWeek,alarm.snoozeStatus,alarm.dateAlarm,false).getTimeInMillis();
        }
        scheduleAlarm(context,alarm);
        setNextAlert(context,true);
    }

    @SuppressLint("SecDev_Storage_06")
    public static void enableAlert(Context context, Alarm alarm,boolean isPlayRingTone) {
        long alarmTime = alarm.alarmTime;
        boolean powerOnOffAlarmEnabled = ClockPrefs.isShutdownAlarmSwitch(context);
        LogUtils.logDebug(TAG, "powerOnOffAlarmEnabled is: " + powerOnOffAlarmEnabled);
        if (powerOnOffAlarmEnabled) {
            setShutDownAlarm(context, alarm);
        } else {
            cancelShutDownAlarm(context);
        }
        // Cleared only after setShutDownAlarm above has run. Its QCOM path sends this flag as
        // "isfromShutdowm" and may fall back on it, and cancelMtkShutDownAlarm also reads it.
        AppFlags.stopWatchFlag = false;
        // The nearest-alarm prefs and "alert_time" hold this alarm from here on; getNearestAlarm
        // reads them back.
        storeNearestAlarm(context, alarm, false);
        Settings.System.putInt(context.getContentResolver(), "bbk_poweroff_alarmid", alarm.id);
        LogUtils.logDebug(TAG, "enableAlert = RTC enableAlert" + " id:" + alarm.id + ",alarm.time:" +
                TimeFormatUtils.formatDateTime(alarm.alarmTime)+",real alarm time:"+TimeFormatUtils.formatDateTime(alarmTime));

        if (isPlayRingTone) {
            if (alarm.defaultRingtone == 1) {
                Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                RingtoneUtils.getInstance(context).handleRingtone(ringUri, AudioManager.STREAM_ALARM, 1);
            } else {
                RingtoneUtils.getInstance(context).handleRingtone(alarm.alert, AudioManager.STREAM_ALARM, 1);
            }
        }

        try {
            Settings.System.putInt(context.getContentResolver(), statusIconKey, 1);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "Settings data exception:" + e);
        }
        StatusBarUtils.setStatusBarIcon(context, true);
    }

    public static void enableSnoozeAlert(Context context, int alarmId, long time) {
        LogUtils.logDebug(TAG,"enableSnoozeAlert");
        Alarm alarm = getAlarm(context, alarmId);
        if (alarm == null) {
            LogUtils.logDebug(TAG, "enableSnoozeAlert = alarm is null");
            return;
        }
        alarm.alarmState = AlarmStateManager.lastScheduledId;
        alarm.snoozeStatus = 1;
        // snoozeNumber counts snoozes. disableSnoozeAlert subtracts that count times the snooze
        // length to get back the original time.
        alarm.snoozeNumber += 1;
        alarm.alarmTime = time;
        LogUtils.logDebug(TAG, "enableSnoozeAlert = the snooze time is " + TimeFormatUtils.formatDateTime(alarm.alarmTime)+",alarm.enabled:"+alarm.enabled);
        AlarmTaskHelper.scheduleTask(context, alarm);
        scheduleAlarm(context, alarm);
        setNextAlert(context,true);
    }

    public static String formatAlarmTime(Context context, Calendar calendar) {
        if(null == calendar) {
            return "";
        }
        String format = LockScreenUtils.is24HourFormat(context) ? "kk:mm" : "h:mm aa";
        String time = (String) DateFormat.format(format, calendar);
        LocaleList localeList = context.getResources().getConfiguration().getLocales();
        Locale locale = localeList.get(0);
        if (locale == null) {
            return "";
        }
        String sysLanguage = locale.getDisplayLanguage();
        if (!("English".equals(sysLanguage) || "kk:mm".equals(format))) {
            // Non-English 12-hour display puts the AM/PM marker first and drops spaces: "7:05 AM"
            // becomes "AM7:05".
            int spaceIndex = time.indexOf(" ");
            if (spaceIndex >= 0) {
                String AMAndPM = time.substring(spaceIndex);
                String HHMM = time.substring(0, spaceIndex);
                time = AMAndPM + HHMM;
            }
            time = time.replace(" ", "");
        }
        return time;
    }

    public static Alarm getAlarm(Context context, int alarmId) {
        return queryAlarm(context, alarmId, null);
    }

    /**
     * Negative ids are resolved by SleepAlarmManager instead of the provider. Returns null when no
     * row matches or the query fails, and the failure text is appended to sb when given.
     */
    public static Alarm queryAlarm(Context context, int alarmId,StringBuilder sb) {
        if (alarmId < 0){
            return SleepAlarmManager.getInstance().getAlarmFromFramework(context,alarmId);
        }
        Alarm alarm = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId),
                    Alarm.AlarmColumns.PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG,"getAlarm:"+e);
            if (sb!=null){
                sb.append(e);
            }
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return alarm;
    }

    /**
     * Always returns a mutable list, empty when nothing matches or the query fails; callers add
     * sleep alarms to it. s and args are the selection and its arguments.
     */
    public static List<Alarm> getAlarms(ContentResolver contentResolver, String s, String... args) {
        List<Alarm> alarms = new LinkedList<>();
        try {
            Cursor cursor = contentResolver.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.PROJECTION, s, args, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            alarms.add(new Alarm(cursor));
                        }
                        while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        }catch (Exception e){
            LogUtils.logErrorTagged(TAG,"getAlarms:"+e);
        }
        return alarms;
    }

    public static List<Alarm> getAlarmsByOrder(ContentResolver contentResolver, String s, String[] args, String orderBy) {
        List<Alarm> alarms = new LinkedList<>();
        try{
            Cursor cursor = contentResolver.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.PROJECTION, s, args, orderBy);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            alarms.add(new Alarm(cursor));
                        }
                        while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        }catch (Exception e){
            LogUtils.logErrorTagged(TAG,"getAlarmsByOrder:"+e);
        }
        return alarms;
    }

    public static Alarm getNearestAlarm(Context context) {
        int alarmId = AlarmUtils.getInstance(context).
                getPreferences("alert_time",0).getInt("id",-1);
        LogUtils.logDebug(TAG,"getNearestAlarm = alarmId:"+alarmId);
        // -1 is written by storeNearestAlarm when no alarm is pending.
        if (alarmId == -1){
            return null;
        }
        return getAlarm(context,alarmId);
    }

    public static long getNearestAlarmTime(Context context) {
        return AlarmUtils.getInstance(context).
                getPreferences("alert_time",0).getLong("time",-1);
    }

    private static Alarm getNearestTalkerAlarm(Context context){
        List<Alarm> alarms = getAlarms(context.getContentResolver(), "enabled=1 AND talker=1");
        long now = System.currentTimeMillis();
        Alarm targetAlarm = null;
        for(Alarm alarm:alarms){
            if (targetAlarm == null && alarm.alarmTime > now){
                targetAlarm = alarm;
                continue;
            }
            if (targetAlarm == null){
                continue;
            }
            if (alarm.alarmTime<targetAlarm.alarmTime && alarm.alarmTime >now){
                targetAlarm = alarm;
            }
        }
        return targetAlarm;
    }

    public static long getNextBroadcastTime(Context context) {
        long time = AlarmUtils.getInstance(context).
                getPreferences("next_broadcast",0).getLong("time",-1);
        LogUtils.logDebug(TAG,"getNextBroadcastTime = time:"+time);
        return time;
    }

    public static Alarm getNextFiringAlarm(Context context) {
        LogUtils.logDebug(TAG,"getNextFiringAlarm");
        List<Alarm> enableAlarms = getAlarms(context.getContentResolver(), "enabled=1");
        Alarm sleepAlarm = SleepAlarmManager.getInstance().getEnabledNextAlarm(context);
        if (sleepAlarm!= null){
            enableAlarms.add(sleepAlarm);
        }
        // Only alarms strictly after now can be picked. The earliest wins, and on a tie the first
        // one seen is kept.
        Alarm targetAlarm = null;
        long now = System.currentTimeMillis();
        for(Alarm alarm:enableAlarms){
            // Alarms more than 2 seconds overdue are recalculated and written back. scheduleAlarm
            // updates this same object, so the new time is what the checks below see.
            // scheduleAlarm never calls setNextAlert, so this does not recurse. An alarm that
            // passed within the last 2 seconds is left as stored and, not being in the future, is
            // skipped.
            if (alarm.alarmTime < now && now - alarm.alarmTime > 2000){
                scheduleAlarm(context,alarm);
            }
            if (targetAlarm == null && alarm.alarmTime > now){
                targetAlarm = alarm;
                continue;
            }
            if (targetAlarm == null){
                continue;
            }
            if (alarm.alarmTime < targetAlarm.alarmTime && alarm.alarmTime >now){
                targetAlarm = alarm;
            }
        }
        return targetAlarm;
    }

    public static Alarm getNextNotSnoozeAlarm(Context context) {
        List<Alarm> enableAlarms = getAlarms(context.getContentResolver(),
                "enabled=1 and snooze_status=0");
        Alarm sleepAlarm = SleepAlarmManager.getInstance().getNextNonSnoozedAlarm(context);
        if (sleepAlarm!= null&&!sleepAlarm.isSnoozing()){
            enableAlarms.add(sleepAlarm);
        }

        Alarm targetAlarm = null;
        long now = System.currentTimeMillis();
        for(Alarm alarm:enableAlarms){
            if (targetAlarm == null && alarm.alarmTime > now){
                targetAlarm = alarm;
                continue;
            }
            if (targetAlarm == null){
                continue;
            }
            if (alarm.alarmTime<targetAlarm.alarmTime && alarm.alarmTime >now){
                targetAlarm = alarm;
            }
        }
        LogUtils.logDebug(TAG, "getNextNotSnoozeAlarm = next alarm is null\uff1f " + (targetAlarm == null));
        return targetAlarm;
    }

    public static int getOldDay(Context context) {
        int oldDay = AlarmUtils.getInstance(context).
                getPreferences("data_information",0).getInt("old_day",0);
        LogUtils.logDebug(TAG,"getOldDay = oldDay:"+oldDay);
        return oldDay;
    }

    public static int getOldWeek(Context context) {
        int oldWeek = AlarmUtils.getInstance(context).
                getPreferences("data_information",0).getInt("old_week",0);
        LogUtils.logDebug(TAG,"getOldWeek = oldWeek:"+oldWeek);
        return oldWeek;
    }

    public static long getSystemAlertTime(Context context) {
        return Settings.System.getLong(context.getContentResolver(),
                "alert_time", -1);
    }

    public static PendingIntent buildPreAlertIntent(Context context,int alarmId) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.vivo.bbkclock.pre.alert");
        intent.putExtra("alarm_id", alarmId);
        // Request code 0 and a fixed action make all pre-alert intents match whatever their
        // alarm_id extra. FLAG_UPDATE_CURRENT stores the newest id, and scheduleAdvanceAlert
        // cancels with id -1 because the id plays no part in the match.
        intent.setPackage(PackageConfig.packageName);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void insertOldVosAlarmData(Context context) {
        LogUtils.logDebug(TAG,"insertOldVosAlarmData");
        String orderBy = "alarm_templates.hour, alarm_templates.minutes ASC, alarm_templates._id DESC";
        try (Cursor cursor = context.getContentResolver().query(
                VosAlarmProvider.TEMPLATE_URI,
                OldVosAlarm.PROJECTION,
                null,
                null,
                orderBy)) {
            LogUtils.logDebug(TAG,"insertOldVosAlarmData cursor = "+cursor);
            ContentValues values = new ContentValues();
            if (cursor != null) {
                // Existing alarms are deleted only once the old table could be queried; the rows
                // below replace them.
                context.getContentResolver().delete(Alarm.AlarmColumns.CONTENT_URI, null);
                while (cursor.moveToNext()) {
                    OldVosAlarm oldAlarm = new OldVosAlarm(cursor);
                    values.put("hour", oldAlarm.hour);
                    values.put("minutes", oldAlarm.minutes);
                    values.put("daysofweek", oldAlarm.daysOfWeek.getBits());
                    values.put("alarmtime", oldAlarm.computeAlertTime(Calendar.getInstance()).getTimeInMillis());
                    values.put("enabled", oldAlarm.enabled ? 1 : 0);
                    values.put("remindway", String.valueOf(TimerUriResolver.resolveStatus(oldAlarm.alert, oldAlarm.remindMode)));
                    values.put("vibrate_mode", VibrateUtils.resolveVibrateMode(oldAlarm.vibrate, oldAlarm.remindMode));
                    values.put("message", oldAlarm.message);
                    LogUtils.logDebug(TAG,"oldVosAlarm.alert is :"+oldAlarm.alert);
                    Uri alert = RingtoneUtils.getInstance(context).normalizeUri(oldAlarm.alert);
                    values.put("alert", String.valueOf(alert));
                    if (!"content://settings/system/alarm_alert".equals(String.valueOf(alert))){
                        values.put("default_ringtone", 0);
                    }
                    values.put("snooze", String.valueOf(oldAlarm.snooze));
                    values.put("repeat", "0");
                    values.put("uuid", UUID.randomUUID().toString());
                    values.put("preset_alarm", oldAlarm.presetAlarm ? 1 : 0);
                    values.put("skip_once_end_time", oldAlarm.skipOnceEndTime);
                    values.put("delete_after_ring_switch",oldAlarm.deleteAfterRing ? 1:0);
                    context.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, values);
                }
                // The flags are set and the old data deleted only after every row was inserted. An
                // exception before this point leaves the old data in place.
                AlarmPrefs.setVosAlarmInserted(context, true);
                AlarmPrefs.setOverseaOldData(context, true);
                context.getContentResolver().delete(VosAlarmProvider.TEMPLATE_URI, null, null);
                context.getContentResolver().delete(VosAlarmProvider.OLD_DATA_URI, null, null);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "insertOldVosAlarmData db error = " + e);
            // Only a missing old table marks the migration done. Other errors leave the flag
            // unset.
            if (e instanceof SQLiteException){
                String msg = e.getMessage();
                if (msg !=null && msg .contains("no such table")){
                    AlarmPrefs.setVosAlarmInserted(context,true);
                }
            }
        }
    }

    public static boolean isDifferentWeek(Long alarmTime){
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E", Locale.US);
        long alarmTimeMonday = getWeekStartMillis(alarmTime);
        long currentTimeMonday = getWeekStartMillis(System.currentTimeMillis());
        LogUtils.logDebug(TAG, "isDifferentWeek = " +
                "the week time is " + dateFormat2.format(new Date(alarmTime))+
                "the week monday is " + dateFormat2.format(new Date(alarmTimeMonday))+
                "the current time is " + dateFormat2.format(System.currentTimeMillis())+
                "the current monday time is " + dateFormat2.format(new Date(currentTimeMonday)));
        // Both ends are Mondays at 00:00, so the gap is a multiple of 7 days, give or take a
        // daylight-saving hour. A 14-day gap one hour short divides to 13, and ceil(13/7) still
        // gives 2. An odd week count means a different week: 7 days apart gives true, 14 gives
        // false.
        long diffDay = (Math.abs(currentTimeMonday - alarmTimeMonday)) / (1000 * 60 * 60 * 24);
        int diffWeek = (int) Math.ceil((double)diffDay / 7);
        LogUtils.logDebug(TAG, "isDifferentWeek = the diffDay is " + diffDay + ",the weekDiff is " + diffWeek);
        return diffWeek % 2 == 1;
    }

    private static void setExactAlarm(AlarmManager alarmManager, int clockType, long time, PendingIntent restartIntent) {
        try {
            // Reflection: a device lacking setExact with this signature only logs the error.
            Method setExact = alarmManager.getClass().getDeclaredMethod("setExact",
                    int.class, long.class, PendingIntent.class);
            setExact.invoke(alarmManager, clockType, time, restartIntent);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "SetAlarm = invoke set alarm error:" + e);
        }
    }

    public static void calculateAlertTime(Context context, Alarm alarm){
        LogUtils.logDebug(TAG,"onlyCalculateAlarmAlertTime = alarm.time:"+TimeFormatUtils.formatDateTime(alarm.alarmTime)
                +",alarm:" + alarm);
        // Disabled alarms keep their stored time untouched.
        if (!alarm.enabled){
            return;
        }
        long nowTime = System.currentTimeMillis();
        // repeat 5 and 7 use their own calculators ahead of the daysOfWeek check, so their stored
        // days do not decide the time here.
        if (alarm.repeat == 5) {
           calculateShiftWorkAlarm(context, alarm);
        }else if (alarm.repeat == 7){
            calculateWeekendAlarm(context, alarm);
        } else if (alarm.daysOfWeek.isNotEmpty()){
            calculateRepeatingAlarm(context,alarm);
        } else {
            // Unless this alarm is AppFlags.lastSelectedIndex, alarmState is reset to
            // lastScheduledId before the check below. A one-shot alarm whose time has passed is
            // then switched off and its snooze task cancelled, unless its state is
            // defaultPriority.
            if (alarm.id != AppFlags.lastSelectedIndex){
                alarm.alarmState = AlarmStateManager.lastScheduledId;
            }
            if (alarm.alarmTime < nowTime && alarm.alarmState != AlarmStateManager.defaultPriority){
                alarm.enabled = false;
                if (alarm.isSnoozing()){
                    alarm.clearSnooze();
                    AlarmTaskHelper.cancelTask(context,alarm.id);
                }
            }
        }
    }

    public static void showCountdownToast(Context context, long time) {
        showToast(context, time, true);
    }

    public static void showToast(Context context, long time, boolean isLongToast) {
        String toastText = AlarmUtils.formatDuration(context, time - System.currentTimeMillis());
        // Only one toast at a time: the previous one is cancelled so rapid calls don't stack.
        if (currentToast != null){
            currentToast.cancel();
            currentToast = null;
        }
        currentToast = Toast.makeText(context, toastText, (isLongToast) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        currentToast.show();
        AlarmUtils.getInstance(context).resetTipBinding();
    }

    public static void rescheduleAllAlarms(Context context){
        List<Alarm> enableAlarms = getAlarms(context.getContentResolver(), "enabled=1");
        Alarm sleepAlarm = SleepAlarmManager.getInstance().getEnabledNextAlarm(context);
        if (sleepAlarm != null){
            enableAlarms.add(sleepAlarm);
        }
        for (Alarm alarm: enableAlarms) {
            scheduleAlarm(context,alarm);
        }
        setNextAlert(context,true);
    }

    public static void saveNewAlarm(Context context, Alarm alarm,boolean needUpdateCache){
        if (!alarm.isRepeating() && alarm.daysOfWeek.isEmpty()){
            alarm.alarmTime = computeAlarmCalendar(alarm.hour,alarm.minutes,
                    alarm.daysOfWeek,alarm.snoozeStatus,alarm.dateAlarm,false).getTimeInMillis();
        }
        ContentValues values = alarmToContentValues(alarm);
        Uri uri = context.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, values);
        if (uri != null) {
            alarm.id = (int) ContentUris.parseId(uri);
            if (needUpdateCache) {
                AlarmCache.getInstance().addNewAlarm(alarm.id);
            }
        }
        scheduleAlarm(context,alarm);
        setNextAlert(context,true);
    }

    public static void updateHolidayAlarms(Context context) {
        FestivalUtils festivalUtils = FestivalUtils.getInstance(context);
        // The festival cache is cleared first, so holiday-dependent times are recomputed from
        // fresh data.
        festivalUtils.clearCache();
        List<Alarm> alarms = getAlarms(context.getContentResolver(), "enabled=1 and (china_holiday=1 OR repeat=6 OR repeat=7)");
        List<Alarm> sleepAlarms = SleepAlarmManager.getInstance().getCustomRepeatAlarms(context);
        if (sleepAlarms != null && !sleepAlarms.isEmpty()){
            for(Alarm alarm:sleepAlarms){
                SleepAlarmManager.getInstance().saveSleepAlarm(context,alarm,false);
                alarms.add(alarm);
            }
        }
        for(Alarm alarm:alarms){
            scheduleAlarm(context,alarm);
        }
        setNextAlert(context,true);
        setHolidayInfoToFramework(context);
    }

    public static ContentValues alarmToContentValues(Alarm alarm){
        ContentValues values = new ContentValues();
        values.put("enabled", alarm.enabled ? 1 : 0);
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("alarmtime", alarm.alarmTime);
        // Side effect: for repeat 6 and 7 the passed alarm's own daysOfWeek is forced to 31 and
        // 96, so the object matches what is stored.
        if (alarm.repeat == 6 && alarm.daysOfWeek.getBits()!= 31){
            alarm.daysOfWeek.setBits(31);
        }
        if (alarm.repeat == 7 && alarm.daysOfWeek.getBits()!= 96){
            alarm.daysOfWeek.setBits(96);
        }
        values.put("daysofweek", alarm.daysOfWeek.getBits());
        values.put("remindway", alarm.remindWay);
        values.put("message", alarm.label);
        // A null alert is stored as "silent". contentValuesToAlarm reads "silent" back as the
        // default alarm URI, so null does not survive a round trip.
        values.put("alert", alarm.alert==null ? "silent":alarm.alert.toString());
        values.put("snooze", alarm.snooze);
        values.put("repeat", alarm.repeat);
        values.put("talker", alarm.talker);
        values.put("help", alarm.help);
        values.put("contacts", alarm.contacts);
        values.put("massage", alarm.massage);
        values.put("uuid", alarm.uuid);
        values.put("mglabel", alarm.mglabel);
        values.put("snooze_status", alarm.snoozeStatus);
        values.put("snooze_number", alarm.snoozeNumber);
        values.put("china_holiday",alarm.chinaHoliday);
        values.put("shift_today",alarm.shiftToday);
        values.put("shift_days_count",alarm.shiftDaysCount);
        values.put("shift_days_time",alarm.shiftDaysTime);
        values.put("shift_days_enabled",alarm.shiftDaysEnabled);
        values.put("shift_modify_time",alarm.shiftModifyTime);
        values.put("snooze_talker",alarm.snoozeTalker);
        values.put("default_ringtone",alarm.defaultRingtone);
        values.put("broadcast_content",alarm.broadcastContent);
        values.put("vibrate_mode",alarm.vibrateMode);
        values.put("alarm_state",alarm.alarmState);
        values.put("skip_once_end_time",alarm.skipOnceEndTime);
        values.put("previous_alert_time",alarm.previousAlertTime);
        values.put("vhome_scenes",alarm.vhomeScenes);
        values.put("delete_after_ring_switch",alarm.deleteAfterRingSwitch ? 1:0);
        values.put("preset_alarm",alarm.presetAlarm ? 1:0);
        values.put("alarm_remind_later_enable",alarm.remindLaterEnable ? 1:0);
        values.put("alarm_remind_later_max_number",alarm.remindLaterMaxNumber);
        // Repeating alarms always store an empty date_alarm.
        if (alarm.isRepeating()){
            values.put("date_alarm","");
        } else {
            values.put("date_alarm",alarm.dateAlarm);
        }
        return values;
    }

    private static int getIntValue(String key, ContentValues contentValues, int defaultValue){
        if (contentValues != null && contentValues.containsKey(key)){
            // getAsInteger returns null for a value it cannot convert, and unboxing that null
            // throws. contentValuesToAlarm catches it.
            return contentValues.getAsInteger(key);
        } else {
            return defaultValue;
        }
    }

    public static Calendar computeNextAlarmCalendar(int hour, int minutes, Alarm.DaysOfWeek daysOfWeek
            , int snoozeStatus,long skipOnceEndTime,String dateAlarm,boolean isDateAlarm) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        if (snoozeStatus == 0){
            // A dated one-shot alarm (isDateAlarm false) uses its stored date at hour:minute, one
            // day later if that is already past. It returns before the repeat-day and skip-once
            // steps below.
            if (!TextUtils.isEmpty(dateAlarm) && !isDateAlarm){
                Date date = TimeFormatUtils.parseDate(dateAlarm);
                LogUtils.logDebug(TAG,"calculateAlarm date:"+date);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.set(Calendar.HOUR_OF_DAY,hour);
                c.set(Calendar.MINUTE,minutes);
                if (c.getTimeInMillis()<=System.currentTimeMillis()){
                    c.add(Calendar.DAY_OF_YEAR,1);
                }
                return c;
            }
            // The current minute counts as passed: at 07:00:30 an alarm for 07:00 moves to
            // tomorrow. This check is skipped while snoozing, so the date stays today.
            if (hour < currentHour || hour == currentHour && minutes <= currentMinute) {
                LogUtils.logDebug(TAG, "Today's alarm time expired,so add one day");
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minutes);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        applyRepeatDays(calendar,daysOfWeek);
        // skipOnceEndTime 0 means no skip. Otherwise a candidate at or before it moves one day and
        // the repeat days are applied again. Example: a daily 07:00 alarm skipped at today's 07:00
        // lands on tomorrow 07:00.
        if (skipOnceEndTime != 0 && (calendar.getTimeInMillis() <= skipOnceEndTime)) {
            LogUtils.logDebug(TAG,"skip once,add one day,then calculate alert time");
            calendar.add(Calendar.DAY_OF_YEAR,1);
            applyRepeatDays(calendar,daysOfWeek);
        }
        return calendar;
    }

    private static long getLongValue(String key, ContentValues contentValues, long defaultValue){
        if (contentValues != null && contentValues.containsKey(key)){
            return contentValues.getAsLong(key);
        } else {
            return defaultValue;
        }
    }

    public static Calendar computeAlarmCalendar(int hour, int minutes,
                                           Alarm.DaysOfWeek daysOfWeek,int snoozeStatus,
                                           String dateAlarm,boolean isDateAlarm) {
        // Passes 0 as skipOnceEndTime, so no skip-once is applied.
        return computeNextAlarmCalendar(hour,minutes,daysOfWeek,
                snoozeStatus,0,dateAlarm,isDateAlarm);
    }

    private static String getStringValue(String key, ContentValues contentValues, String defaultValue){
        if (contentValues != null && contentValues.containsKey(key)){
            return contentValues.getAsString(key);
        } else {
            return defaultValue;
        }
    }

    /**
     * Order: the time is recalculated, then written, and only then is the state change set or
     * cancelled, so the stored row and the scheduled change carry the same time.
     */
    public static void scheduleAlarm(Context context, Alarm alarm){
        calculateAlertTime(context,alarm);
        updateAlarm(context,alarm);
        // Negative ids belong to SleepAlarmManager. updateAlarm saves them there, and
        // AlarmStateManager gets no change for them here.
        if (alarm.id < 0){
            return;
        }
        if (alarm.enabled){
            AlarmStateManager.scheduleStateChange(context,alarm);
        } else {
            AlarmStateManager.cancelScheduledStateChange(context,alarm.id);
        }
    }

    @SuppressLint({"SecDev_Quality_DR_19", "ApplySharedPref"})
    public static void saveCurrentAlarmId(Context context,int alarmId){
        long time = Calendar.getInstance().getTimeInMillis();
        SharedPreferences preferences = AlarmUtils.getInstance(context).
                getPreferences("currentalarmtime",0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("currenttime",time);
        editor.putInt("currentalarmid",alarmId);
        // commit() writes synchronously, so the id is stored when this returns.
        editor.commit();
    }

    private static void calculateRepeatingAlarm(Context context,Alarm alarm){
        if (alarm.repeat == 1) {
            int bbkTimerWeek = AlarmPrefs.getBbkTimerWeek(context);
            boolean isDifferentWeek = isDifferentWeek(AlarmPrefs.getTimers(context));
            LogUtils.logDebug(TAG, "calculateAlarmTime = weekIndex:" + bbkTimerWeek + ",isDifferentWeek:" +
                    isDifferentWeek);
            // 0 means the index was never set, and daysOfWeek is then left as stored.
            if (bbkTimerWeek == 0) {
                LogUtils.logErrorTagged(TAG, "calculateAlarmTime weekIndex is not init");
            } else {
                // On a week change the index flips 2 to 1 or 1 to 2, and a larger value such as 4
                // shifts down to 2. Values above 1 select coded days 63; otherwise 31.
                if (isDifferentWeek) {
                    if (bbkTimerWeek > 1) {
                        bbkTimerWeek = bbkTimerWeek >> 1;
                    } else {
                        bbkTimerWeek = bbkTimerWeek << 1;
                    }
                }
                AlarmPrefs.setTimerWeeks(context, bbkTimerWeek);
                int selectWeek = bbkTimerWeek > 1 ? 63 : 31;
                alarm.daysOfWeek.setBits(selectWeek);
            }
        }
        if (alarm.id!= AppFlags.lastSelectedIndex){
            alarm.alarmState = AlarmStateManager.lastScheduledId;
        }
        long nowTime = System.currentTimeMillis();
        if (alarm.alarmTime < nowTime && alarm.alarmState != AlarmStateManager.defaultPriority){
            if (alarm.isSnoozing()){
                alarm.clearSnooze();
                AlarmTaskHelper.cancelTask(context,alarm.id);
            }
        }
        if (alarm.isChinaHolidayAlarm()){
            // A snoozing alarm keeps its snooze time until that time has passed; after that the
            // regular next time is computed.
            if (!alarm.isSnoozing() || alarm.alarmTime <= nowTime){
                alarm.alarmTime = AlarmUtils.getInstance(context).calculateAlarmForWorkDay(alarm);
            }
        } else if (!alarm.isSnoozing() || alarm.alarmTime <= nowTime) {
            Calendar calendar = computeNextAlarmCalendar(alarm.hour, alarm.minutes, alarm.daysOfWeek, alarm.snoozeStatus,
                    alarm.skipOnceEndTime, alarm.dateAlarm,alarm.isRepeating());
            alarm.alarmTime = calendar.getTimeInMillis();
        }
    }

    public static void sendWeatherLocationBroadcast(Context context){
        try {
            Intent intent = new Intent("com.vivo.weather.startlocation");
            intent.setPackage("com.vivo.weather.provider");
            context.sendBroadcast(intent);
            Intent intent2 = new Intent("com.vivo.weather.startlocation");
            intent2.setPackage("com.vivo.weather");
            context.sendBroadcast(intent2);
        }catch (Exception e){
            LogUtils.logErrorTagged(TAG,"sendBroadcastToWeatherApp failed,exception:"+e.getMessage());
        }
    }

    public static long getWeekStartMillis(long alarmTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmTime);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. This turns it into days since Monday:
        // Sunday 6, Monday 0, Wednesday (4) 2.
        if (dayOfWeek == 1) {
            dayOfWeek = 6;
        } else {
            dayOfWeek = dayOfWeek - 2;
        }
        long dayStart = alarmTime - dayOfWeek * 1000 * 60 * 60 * 24L;
        calendar.setTimeInMillis(dayStart);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @SuppressLint("SecDev_Quality_DR_34")
    private static void scheduleDelayedAlarm(AlarmManager alarmManager, int clockType, long time, PendingIntent restartIntent) {
        // Runs on the thread pool, so the alarm may not be set yet when this returns. Errors are
        // only logged.
        ThreadPoolUtils.getInstance().execute(() -> {
           setExactAlarm(alarmManager, clockType, time, restartIntent);
        });
    }

    public static void applyRepeatDays(Calendar calendar, Alarm.DaysOfWeek daysOfWeek) {
        if (calendar == null || daysOfWeek == null) {
            return;
        }
        int addDays = daysOfWeek.getDaysUntilNext(calendar);
        LogUtils.logDebug(TAG, "calculateNextAlarmDate addDays:"+addDays+" before DAY_OF_WEEK:"+calendar.get(Calendar.DAY_OF_WEEK));
        if (addDays > 0){
            calendar.add(Calendar.DAY_OF_YEAR,addDays);
        }
        LogUtils.logDebug(TAG,"after DAY_OF_WEEK:"+calendar.get(Calendar.DAY_OF_WEEK));
    }

    @SuppressLint("SecDev_Quality_DR_4")
    private static void setDataTaskAlarm(Context context, Alarm alarm){
        // Only talker alarms get a data fetch, and only when not overseas and network use has been
        // agreed to.
        if (context == null ||
                alarm.talker != 1
                || OverseasChecker.getInstance().isOverseas()
                || !AlarmPrefs.isAgreeToNetwork(context)){
            return;
        }
        long alarmTime = alarm.alarmTime;
        if (TextUtils.isEmpty(alarm.broadcastContent)){
            // An empty content falls back to the same default contentValuesToAlarm uses. If that
            // still has no broadcast content, any pending fetch is cancelled.
            alarm.broadcastContent = "A1B1C1D1";
        }
        LogUtils.logDebug(TAG,"setGetDataTask broadcastContent:"+alarm.broadcastContent);
        if (!alarm.hasBroadcastContent()){
            cancelGetDataAlarm(context);
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.vivo.BBKClock.action.GET_DATA");
        intent.setPackage(PackageConfig.packageName);
        intent.putExtra("alarm_time",alarmTime);
        intent.putExtra("VoiceItems", alarm.broadcastContent);
        // Request code 0 and a fixed action make every GET_DATA PendingIntent match, because
        // extras are not part of the match. A new one replaces the old, and cancelGetDataAlarm can
        // cancel it without the extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,0,intent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        long currentTime = System.currentTimeMillis();
        // time holds the lead before the alarm, and the task is set at alarmTime - time. Every
        // branch below only changes this lead.
        long time = alarmTime - currentTime;
        // A past alarm gets no task, and any earlier GET_DATA alarm stays as it was.
        if (time<0){
            LogUtils.logErrorTagged(TAG,"time error currentTime:"+currentTime+" time:"+alarmTime);
            return;
        }
        long startTime,endTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmTime);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        startTime = calendar.getTime().getTime();//00:00
        calendar.set(Calendar.HOUR_OF_DAY,1);
        //01:00
        long oneClockTime = calendar.getTime().getTime();
        calendar.set(Calendar.HOUR_OF_DAY,5);
        //05:00
        endTime = calendar.getTime().getTime();
        // Past 05:00 on the alarm's day, the fetch runs shortly before the alarm. More than 30
        // minutes out, the lead is random between 1 and 30 minutes. 1 to 30 minutes out, it is
        // random between 1 minute and the time left. Within 1 minute, the lead equals the time
        // left, so the task fires now.
        if (currentTime > endTime){
            if (time>1000*60*30){
                LogUtils.logDebug(TAG,"1-30 minutes");
                time = (long) (Math.random() * (1000 * 60 * 29)+1000 * 60);
            } else if (time>1000*60){
                LogUtils.logDebug(TAG,"1- remaining time");
                time = (long) (Math.random() * (time-1000 * 60)+1000 * 60);
            } else {
                LogUtils.logDebug(TAG,"Immediate execution");
            }
        } else {
            // The task fires at a uniformly random point in (start, end]. end is 05:00 of the
            // alarm's day, or the alarm itself if that is earlier. start is now, raised to 00:00
            // of the alarm's day when now is before 01:00 of that day. Example: alarm 07:00, now
            // 22:00 the evening before, so start is 00:00, end is 05:00, and the fetch runs
            // between them.
            endTime = Math.min(alarmTime, endTime);
            if (currentTime<oneClockTime){
                currentTime = Math.max(currentTime,startTime);
            }
            time = (long) (alarmTime - endTime + Math.random() * (endTime - currentTime));
            LogUtils.logDebug(TAG,"startTime:"+currentTime+" endTime:"+endTime);
        }
        SimpleDateFormat taskTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E", Locale.US);
        Date taskDate = new Date(alarmTime - time);
        String taskTimeStr = taskTimeFormat.format(taskDate);
        LogUtils.logDebug(TAG, "setGetDataTask: task time:" + taskTimeStr);
        try {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime-time, pendingIntent);
        }catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setExactAndAllowWhileIdle = "+e);
        }
    }

    private static void updateNextBroadcastAlarm(Context context) {
        LogUtils.logDebug(TAG,"calculateNextBroadcastAlarmAlert");
        Alarm nearestAlarm = getNearestTalkerAlarm(context);
        long alarmTime = -1;
        if (nearestAlarm != null){
            alarmTime = nearestAlarm.alarmTime;
        }
        saveNextBroadcastTime(context,alarmTime);
    }

    public static void setHolidayInfoToFramework(Context context) {
        if (!FunctionUtils.isOs13ForInland()){
            return;
        }
        FestivalUtils festivalUtils = FestivalUtils.getInstance(context);
        FestivalInfo festivalInfo = festivalUtils.getFestivalInfo();
        if (festivalInfo != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int currentYear = calendar.get(Calendar.YEAR);
            if (!TextUtils.isEmpty(festivalInfo.workday)) {
                festivalInfo.workday = festivalInfo.workday.replace("\"\",", "");
            }
            LogUtils.logDebug(TAG, "setHolidayInfoToFramework = year:" + currentYear + ",freeDay:" + festivalInfo.holiday + ",workday:" + festivalInfo.workday);
            ReflectUtils.setHolidayInfo(context, currentYear, festivalInfo.holiday, festivalInfo.workday);
        }
    }

    private static void calculateShiftWorkAlarm(Context context, Alarm alarm) {
        if (alarm.id != AppFlags.lastSelectedIndex) {
            alarm.alarmState = AlarmStateManager.lastScheduledId;
        }
        LogUtils.logDebug(TAG, "calculateShiftWorkAlarm");
        long now = System.currentTimeMillis();
        if (alarm.alarmTime < now && alarm.alarmState != AlarmStateManager.defaultPriority) {
            if (alarm.isSnoozing()) {
                alarm.clearSnooze();
                AlarmTaskHelper.cancelTask(context, alarm.id);
            }
        }
        if (!alarm.isSnoozing() || alarm.alarmTime <= now) {
            alarm.alarmTime = AlarmUtils.getInstance(context).calculateShiftWorkAlarm(alarm);
        }
    }

    private static void setMtkShutDownAlarm(AlarmManager alarmManager, long alarmTime, PendingIntent sender) {
        if ((LockScreenUtils.getMyUserId() == 0) && alarmManager != null) {
            long interval = 180000;
            // The power-off alarm is kept at least 180000 ms (3 minutes) ahead. An alarm 60 s away
            // is set for 180 s from now.
            long time = alarmTime - System.currentTimeMillis();
            if (time < interval) {
                alarmTime += interval - time;
            }
            // 7: vendor power-off wakeup alarm type
            scheduleDelayedAlarm(alarmManager, 7, alarmTime, sender);
            LogUtils.logDebug(TAG, "setMTKShutDownAlarm = set android o MTK poweroff alarm");
        }
    }
    private static void calculateWeekendAlarm(Context context, Alarm alarm) {
        if (alarm.id != AppFlags.lastSelectedIndex) {
            alarm.alarmState = AlarmStateManager.lastScheduledId;
        }
        LogUtils.logDebug(TAG, "calculateWeekendsAndFreeDaysAlarm");
        long now = System.currentTimeMillis();
        if (alarm.alarmTime < now && alarm.alarmState != AlarmStateManager.defaultPriority) {
            if (alarm.isSnoozing()) {
                alarm.clearSnooze();
                AlarmTaskHelper.cancelTask(context, alarm.id);
            }
        }
        if (!alarm.isSnoozing() || alarm.alarmTime <= now) {
            alarm.alarmTime = AlarmUtils.getInstance(context).calculateAlarmForWeekendsAndFreeDay(alarm);
        }
    }

    @SuppressLint("SecDev_Quality_DR_4")
    public static void scheduleAdvanceAlert(Context context, Alarm recentAlarm) {
        if (recentAlarm != null) {
            long preAlertTime = ClockPrefs.getAdvanceNoticeMillis(context);
            LogUtils.logDebug(TAG, "advance alert time is " + preAlertTime);
            // An advance notice of 0 turns this off. Neither branch runs, so an earlier pre-alert
            // is not cancelled here.
            if (preAlertTime != 0) {
                long time = recentAlarm.alarmTime - System.currentTimeMillis();
                // Already inside the window: show the pre-fire notification now and drop any
                // pending pre-alert. Example with a 15-minute notice: an alarm 10 minutes away
                // lands here, while one 60 minutes away gets a pre-alert 45 minutes from now.
                if (0 < time && time <= preAlertTime) { 
                    AlarmNotifications.loadBitmapAndShowPreFire(context, recentAlarm);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (alarmManager != null) {
                        PendingIntent preAlarmIntent = buildPreAlertIntent(context, -1);
                        alarmManager.cancel(preAlarmIntent);
                    }
                } else {
                    LogUtils.logDebug(TAG, "advance alert time is " + TimeFormatUtils.formatDateTime(recentAlarm.alarmTime));
                    AlarmNotifications.cancelPreAlarmNotification(context);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (alarmManager != null) {
                        try {
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                                    recentAlarm.alarmTime - preAlertTime, buildPreAlertIntent(context, recentAlarm.id));
                        } catch (Exception e) {
                            LogUtils.logErrorTagged(TAG, "setExactAndAllowWhileIdle = " + e);
                        }
                    }
                }
            }
        } else {
            // With no next non-snoozing alarm, the notification and any pending pre-alert are
            // removed.
            AlarmNotifications.cancelPreAlarmNotification(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                PendingIntent preAlarmIntent = buildPreAlertIntent(context, -1);
                alarmManager.cancel(preAlarmIntent);
            }
        }
    }

    private static void cancelGetDataAlarm(Context context) {
        if(context == null){
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.vivo.BBKClock.action.GET_DATA");
        intent.setPackage(PackageConfig.packageName);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Recomputes everything tied to the earliest future alarm: state change, power-off alarm,
     * status icon, nearest-alarm settings and data fetch. With no such alarm these are all
     * cleared. The broadcast time and advance alert are refreshed in both cases.
     */
    public static void setNextAlert(Context context,boolean isPlayRingTone) {
        LogUtils.logDebug(TAG,"setNextAlert");
        Alarm nextFiringAlarm = getNextFiringAlarm(context);

        if (nextFiringAlarm != null) {
            AlarmStateManager.scheduleStateChange(context, nextFiringAlarm);
            SpotifyAlarmHelper.handleAlarm(context,nextFiringAlarm);
            enableAlert(context, nextFiringAlarm,isPlayRingTone);
            setDataTaskAlarm(context, nextFiringAlarm);
        } else {
            disableAlert(context,isPlayRingTone);
            cancelGetDataAlarm(context);
        }
        updateNextBroadcastAlarm(context);
        // The advance alert follows the next alarm that is not snoozing, so a snoozed alarm gets
        // no pre-alert.
        Alarm recentAlarm = getNextNotSnoozeAlarm(context);
        scheduleAdvanceAlert(context, recentAlarm);
    }

    @SuppressLint("SecDev_Quality_DR_34")
    private static void cancelMtkShutDownAlarm(AlarmManager alarmManager, Context context) {
        if (LockScreenUtils.getMyUserId() == 0) {
            if (FeatureFlags.isPowerOffSupported()) { 
               // When power-off alarms are supported and stopWatchFlag is set, the flag is
               // consumed and this one cancel is skipped.
               if (AppFlags.stopWatchFlag) {
                   AppFlags.stopWatchFlag = false;
                   return;
               }
            }
            LogUtils.logDebug(TAG, "cancelMTKShutDownAlarm = cancelPoweroffAlarm");
            if (alarmManager != null) {
                try {
                    Method cancelPoweroffAlarm = alarmManager.getClass().getDeclaredMethod(
                            "cancelPoweroffAlarm", String.class);
                    cancelPoweroffAlarm.invoke(alarmManager, context.getPackageName());
                } catch (Exception e) {
                    LogUtils.logErrorTagged(TAG, "cancelMTKShutDownAlarm = invoke cancelPoweroffAlarm error:" + e.toString());
                }
            }
        }
    }

    public static void saveNextBroadcastTime(Context context,long time) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).
                getPreferences("next_broadcast",0).edit();
        editor.putLong("time",time);
        editor.apply();
    }

    private static void cancelQcomShutDownAlarm(AlarmManager alarmManager, Context context) {
        if ((LockScreenUtils.getMyUserId() == 0)) {
            if (alarmManager != null) {
                setQcomPowerOffAlarmFor(alarmManager, 0, "com.android.BBKClock");
            }
            long alertTime = getSystemAlertTime(context);
            Intent i = new Intent("org.codeaurora.poweroffalarm.action.CANCEL_ALARM");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (FeatureFlags.requiresFlagOverride()) {
                i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            i.putExtra("time", alertTime);
            i.setPackage("com.qualcomm.qti.poweroffalarm");
            context.sendBroadcast(i);
        }
    }

    public static void saveOldDay(Context context, int oldDay) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).
                getPreferences("data_information",0).edit();
        editor.putInt("old_day",oldDay);
        editor.apply();
    }

    private static void cancelSamsungShutDownAlarm(AlarmManager alarmManager, Context context) {
        if ((LockScreenUtils.getMyUserId() == 0)){
            PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                    new Intent("com.cn.google.AlertClock.POWER_ALARM_ALERT"),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            if (sender != null && alarmManager != null) {
                alarmManager.cancel(sender);
            }
        }
    }

    public static void saveOldWeek(Context context, int oldWeek) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).
                getPreferences("data_information",0).edit();
        editor.putInt("old_week",oldWeek);
        editor.apply();
    }

    private static void cancelShutDownAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String productSolution = SystemPropertyUtils.getProductSolution();
        if ("MTK".equals(productSolution)) {
            cancelMtkShutDownAlarm(alarmManager, context);
        } else if ("SAMSUNG".equals(productSolution)){
            cancelSamsungShutDownAlarm(alarmManager,context);
        } else if ("QCOM".equals(productSolution)){
            cancelQcomShutDownAlarm(alarmManager, context);
        }else if ("UNISOC".equals(productSolution)){
            cancelUnisocShutDownAlarm(alarmManager,context);
        }
    }

    private static void setQcomShutDownAlarm(AlarmManager alarmManager, long alarmTime, Context context) {
        if ((LockScreenUtils.getMyUserId() == 0)) {
            LogUtils.logDebug(TAG, "setQCOMShutDownAlarm = set power off alarm");
            if (alarmManager!=null){
                long interval = 120000;
                // Minimum lead here is 120000 ms (2 minutes); a closer alarm is pushed out to
                // that.
                long time = alarmTime - System.currentTimeMillis();
                if (time < interval) {
                    alarmTime += interval - time;
                }
                setQcomPowerOffAlarmFor(alarmManager, alarmTime, "com.android.BBKClock");
            }
            Intent intent = new Intent("org.codeaurora.poweroffalarm.action.SET_ALARM");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (FeatureFlags.requiresFlagOverride()) {
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            intent.setPackage("com.qualcomm.qti.poweroffalarm");
            intent.putExtra("time", alarmTime);
            intent.putExtra("isfromShutdowm", AppFlags.stopWatchFlag);
            context.sendBroadcast(intent);
        }
    }

    @SuppressLint("SecDev_Quality_DR_34")
    private static void cancelUnisocShutDownAlarm(AlarmManager alarmManager, Context context) {
        if (LockScreenUtils.getMyUserId() == 0){
            PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                    new Intent("com.cn.google.AlertClock.POWER_ALARM_ALERT"),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            if (FeatureFlags.isUnisocPowerOffSupported()){
                if (alarmManager != null) {
                    try {
                        Method cancelPoweroffAlarm = alarmManager.getClass().getDeclaredMethod(
                                "cancelPoweroffAlarm", String.class);
                        cancelPoweroffAlarm.invoke(alarmManager, context.getPackageName());
                    } catch (Exception e) {
                        LogUtils.logErrorTagged(TAG, "cancelUnisocPowerOffAlarm = error:" + e);
                    }
                }
            }else {
                if (alarmManager != null){
                    try {
                        Method function = alarmManager.getClass().getDeclaredMethod(
                                "setPowerOnToRtc",long.class,PendingIntent.class);
                        // Time 0, with the same sender setUnisocShutDownAlarm uses, is the cancel
                        // on devices without isUnisocPowerOffSupported.
                        function.invoke(alarmManager,0,sender);
                    }catch (Exception e){
                        LogUtils.logErrorTagged(TAG,"cancelUNISOCShutDownAlarm = e:"+e);
                    }
                }
            }
        }
    }

    @SuppressLint("SecDev_Quality_DR_34")
    private static void setQcomPowerOffAlarm(AlarmManager alarmManager, long alarmTime) {
        try {
            Method function = alarmManager.getClass().getDeclaredMethod(
                    "setNextBootTime", long.class);
            function.invoke(alarmManager, alarmTime);
        }catch (Exception e){
            LogUtils.logErrorTagged(TAG,"setQcomPowerOffAlarm = invoke set qcomPowerOffAlarm error:"+e);
        }
    }

    public static void changeCloseWeek(Context context){
        int bbkTimerWeek = AlarmPrefs.getBbkTimerWeek(context);
        boolean isDifferentWeek = isDifferentWeek(AlarmPrefs.getTimers(context));
        LogUtils.logDebug(TAG,"changeCloseWeek = weekIndex:"+bbkTimerWeek+
                ",isDifferentWeek:"+isDifferentWeek);
        // When the week differs, the value flips between 1 and 2. In the same week, 2 stays 2 and
        // anything else becomes 1, so an unset 0 becomes 1.
        if (isDifferentWeek && bbkTimerWeek == 1 ||
                !isDifferentWeek && bbkTimerWeek == 2){
            AlarmPrefs.setTimerWeeks(context, 2);
        }else {
            AlarmPrefs.setTimerWeeks(context, 1);
        }
        updateCloseWeekAlarms(context);
    }

    @SuppressLint("SecDev_Quality_DR_34")
    private static void setQcomPowerOffAlarmFor(AlarmManager alarmManager, long alarmTime, String packageName) {
        try {
            // Reflection: tries setNextBootTime(long, String) first. The one-argument form is used
            // only when that fails and stopWatchFlag is set.
            Method function = alarmManager.getClass().getDeclaredMethod(
                    "setNextBootTime", long.class, String.class);
            function.invoke(alarmManager, alarmTime, packageName);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setQcomPowerOffAlarm = invoke set qcomPowerOffAlarm error:" + e);
            if (AppFlags.stopWatchFlag) {//is from shutdown
                LogUtils.logDebug(TAG, "enableAlert = isFromShutdowm,so set qcom power off alarm");
                if (alarmManager != null) {
                    setQcomPowerOffAlarm(alarmManager, alarmTime);
                }
            }
        }
    }

    public static void changeShiftAlarmTime(Context context, int alarmId, long timeInMills){
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMills);
            // Only hour and minutes are written; alarmtime is not updated here.
            values.put("hour",calendar.get(Calendar.HOUR_OF_DAY));
            values.put("minutes",calendar.get(Calendar.MINUTE));
            Uri uri = ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId);
            contentResolver.update(uri, values, null, null);
        }catch (Exception e){
            LogUtils.logDebug(TAG,"changeShiftAlarmHourAndMinute Exception ="+e);
        }
    }

    @SuppressLint({"WrongConstant","SecDev_Quality_DR_4"})
    private static void setSamsungShutDownAlarm(AlarmManager alarmManager, long alarmTime, PendingIntent sender) {
        if ((LockScreenUtils.getMyUserId() == 0) && alarmManager != null) {
            long interval = 150000;
            // Minimum lead here is 150000 ms (2.5 minutes); a closer alarm is pushed out to that.
            long time = alarmTime - System.currentTimeMillis();
            if (time < interval){
                alarmTime = alarmTime + interval - time;
            }

            try{
                // 4: vendor power-off alarm type
                alarmManager.setExactAndAllowWhileIdle(4, alarmTime, sender);
                LogUtils.logDebug(TAG, "setSAMSUNGShutDownAlarm = set SAMSUNG poweroff alarm");
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "setExactAndAllowWhileIdle = "+e);
            }
        }
    }

    public static void changeShiftWorkAlarmDay(Context context,int currentDay,int alarmId,int shiftDaysCount) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues(3);
            values.put("shift_today", currentDay);
            // shift_modify_time is the base from which updateShiftWorkAlarmDay counts days, so it
            // is reset with every day change.
            values.put("shift_modify_time",System.currentTimeMillis());
            values.put("shift_days_count",shiftDaysCount);
            Uri uri = ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId);
            contentResolver.update(uri, values, null, null);
        }catch (Exception e){
            LogUtils.logErrorTagged(TAG,"changeShiftWorkAlarmCurrentDay:"+e);
        }
    }

    /**
     * Only the process running as user 0 sets or cancels power-off alarms, and only the MTK,
     * SAMSUNG, QCOM and UNISOC solutions have a path; any other value does nothing.
     */
    @SuppressLint({"WrongConstant","SecDev_Quality_DR_34"})
    private static void setShutDownAlarm(Context context, Alarm alarm){
        long alarmTime = alarm.alarmTime;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Same action, request code 0 and flags as the SAMSUNG and UNISOC cancel paths, so they
        // build a matching PendingIntent.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                new Intent("com.cn.google.AlertClock.POWER_ALARM_ALERT"),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        int currentUser = LockScreenUtils.getCurrentUser();
        int myUserId = LockScreenUtils.getMyUserId();
        LogUtils.logDebug(TAG,"setShutDownAlarm, current user:"+currentUser+",process user:"+myUserId);
        String productSolution = SystemPropertyUtils.getProductSolution();
        if ("MTK".equals(productSolution)) {
            setMtkShutDownAlarm(alarmManager,alarmTime,sender);
        } else if ("SAMSUNG".equals(productSolution)){
            setSamsungShutDownAlarm(alarmManager,alarmTime,sender);
        } else if ("QCOM".equals(productSolution)){
            setQcomShutDownAlarm(alarmManager, alarmTime, context);
        }else if ("UNISOC".equals(productSolution)){
            setUnisocShutDownAlarm(alarmManager,alarmTime,sender);
        }
    }

    public static void updateCloseWeekAlarms(Context context){
        int weeks = AlarmPrefs.getTimerWeeks(context);
        List<Alarm> alarms = getAlarms(context.getContentResolver(), "repeat=1");
        for (Alarm alarm : alarms) {
            // Only alarms whose coded days differ are rewritten. A weeks value other than 1 or 2
            // changes none, but setNextAlert still runs.
            if (weeks == 1) {
                if (alarm.daysOfWeek.getBits() != 31) {
                    alarm.daysOfWeek.setBits(31);
                    scheduleAlarm(context, alarm);
                }
            }else if (weeks == 2) {
                if (alarm.daysOfWeek.getBits() != 63) {
                    alarm.daysOfWeek.setBits(63);
                    scheduleAlarm(context, alarm);
                }
            }
        }
        setNextAlert(context,true);
    }

    @SuppressLint("SecDev_Quality_DR_34")
    private static void setUnisocShutDownAlarm(AlarmManager alarmManager, long alarmTime, PendingIntent sender) {
        if (LockScreenUtils.getMyUserId() == 0){
            long interval = 210000;
            // Minimum lead here is 210000 ms (3.5 minutes); a closer alarm is pushed out to that.
            long time = alarmTime - System.currentTimeMillis();
            if (time < interval){
                alarmTime += interval - time;
            }
            if (FeatureFlags.isUnisocPowerOffSupported()){
                try {
                    Method getClass = alarmManager.getClass().getDeclaredMethod(
                            "setExact",int.class,long.class,PendingIntent.class);
                    getClass.invoke(alarmManager,5,alarmTime, sender);
                    LogUtils.logDebug(TAG, "enableAlert = set UNISOC poweroff alarm");
                }catch (Exception e){
                    LogUtils.logErrorTagged(TAG,"setUnisocPowerOffAlarm error:"+e);
                }
            }else {
                if (alarmManager != null){
                    try {
                        Method getClass = alarmManager.getClass().getDeclaredMethod(
                                "setPowerOnToRtc",long.class,PendingIntent.class);
                        getClass.invoke(alarmManager,alarmTime, sender);
                        LogUtils.logDebug(TAG, "enableAlert = set UNISOC poweroff alarm");
                    }catch (Exception e){
                        LogUtils.logErrorTagged(TAG,"setUnisocPowerOffAlarm = e:"+e);
                    }
                }
            }
        }
    }

    @SuppressLint({"SecDev_Quality_DR_19", "ApplySharedPref"})
    public static void clearCurrentAlarmId(Context context){
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).
                getPreferences("currentalarmtime",0).edit();
        // -1 in both keys means no current alarm.
        editor.putLong("currenttime",-1);
        editor.putInt("currentalarmid",-1);
        editor.commit();
    }

    public static void showSnoozeNotification(Context context){
        LogUtils.logDebug(TAG,"showSnoozeNotification");
        List<Alarm> snoozeAlarms = getAlarms(context.getContentResolver(), "enabled=1 and snooze_status=1");
        List<Alarm> sleepAlarms = SleepAlarmManager.getInstance().getSnoozingAlarms(context);
        if (sleepAlarms != null && !sleepAlarms.isEmpty()){
            snoozeAlarms.addAll(sleepAlarms);
        }
        for (Alarm alarm : snoozeAlarms) {
            AlarmTaskHelper.scheduleTask(context, alarm);
        }
    }

    public static Alarm contentValuesToAlarm(ContentValues contentValues) {
        Alarm alarm = new Alarm();
        // Any failure, such as an unboxing error from getIntValue, stops filling fields. The alarm
        // is returned with the remaining fields as new Alarm() left them.
        try {
            alarm.enabled = getIntValue("enabled", contentValues, 0) == 1;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinutes = calendar.get(Calendar.MINUTE);
            alarm.hour = getIntValue("hour", contentValues, currentHour);
            alarm.minutes = getIntValue("minutes", contentValues, currentMinutes);
            alarm.alarmTime = getLongValue("alarmtime", contentValues, 0);
            alarm.daysOfWeek = new Alarm.DaysOfWeek(getIntValue("daysofweek", contentValues, 0));
            alarm.repeat = getIntValue("repeat", contentValues, 0);
            if (alarm.repeat == 6 && alarm.daysOfWeek.getBits() != 31) {
                alarm.daysOfWeek.setBits(31);
            }
            if (alarm.repeat == 7 && alarm.daysOfWeek.getBits() != 96) {
                alarm.daysOfWeek.setBits(96);
            }
            // The default remind way depends on AppFlags.reminderFlag: "2" when set, "1"
            // otherwise.
            String reminderFlagValue = AppFlags.reminderFlag ? String.valueOf(2) : String.valueOf(1);
            alarm.remindWay = getStringValue("remindway", contentValues, reminderFlagValue);
            alarm.massage = getStringValue("message", contentValues, "");
            String alertString = getStringValue("alert", contentValues, "");
            Uri alert = null;
            if (TextUtils.isEmpty(alertString) || "silent".equals(alertString)) {
                try {
                    alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                } catch (Exception e) {
                    LogUtils.logErrorTagged(TAG,"getDefaultUri Exception:"+e);
                }
            } else {
                try {
                    alert = Uri.parse(alertString);
                } catch (Exception e) {
                    LogUtils.logErrorTagged(TAG,"parse Uri Exception:"+e);
                }
            }
            alarm.alert = alert;
            alarm.snooze = getStringValue("snooze", contentValues, "5");
            alarm.talker = getIntValue("talker", contentValues, 0);
            alarm.help = getIntValue("help", contentValues, 0);
            alarm.contacts = getStringValue("contacts", contentValues, "");
            alarm.massage = getStringValue("massage", contentValues, "");
            alarm.uuid = getStringValue("uuid", contentValues, "");
            alarm.mglabel = getStringValue("mglabel", contentValues, "");
            alarm.snoozeStatus = getIntValue("snooze_status", contentValues, 0);
            alarm.snoozeNumber = getIntValue("snooze_number", contentValues, 0);
            alarm.chinaHoliday = getIntValue("china_holiday", contentValues, 0);
            alarm.shiftToday = getIntValue("shift_today", contentValues, 0);
            alarm.shiftDaysCount = getIntValue("shift_days_count", contentValues, 0);
            alarm.shiftDaysTime = getStringValue("shift_days_time", contentValues, "");
            alarm.shiftDaysEnabled = getStringValue("shift_days_enabled", contentValues, "");
            alarm.shiftModifyTime = getLongValue("shift_modify_time", contentValues, 0);
            alarm.snoozeTalker = getIntValue("snooze_talker", contentValues, 0);
            alarm.defaultRingtone = getIntValue("default_ringtone",contentValues,1);
            alarm.broadcastContent = getStringValue("broadcast_content",contentValues,"A1B1C1D1");
            alarm.vibrateMode = getIntValue("vibrate_mode",contentValues,2);
            alarm.alarmState = getIntValue("alarm_state",contentValues,0);
            alarm.skipOnceEndTime = getLongValue("skip_once_end_time",contentValues,0);
            alarm.previousAlertTime = getLongValue("previous_alert_time",contentValues,0);
            alarm.vhomeScenes = getStringValue("vhome_scenes",contentValues,"");
            alarm.deleteAfterRingSwitch = getIntValue("delete_after_ring_switch",contentValues,
                    0) == 1;
            alarm.presetAlarm = getIntValue("preset_alarm", contentValues, 0) == 1;
            alarm.remindLaterEnable = getIntValue("alarm_remind_later_enable", contentValues, 1) == 1;
            alarm.remindLaterMaxNumber = getIntValue("alarm_remind_later_max_number", contentValues, 5);
            alarm.dateAlarm = getStringValue("date_alarm",contentValues,"");
            // An alarmtime of 0 or absent means no time was given, so it is computed from the
            // fields read above.
            if (alarm.alarmTime == 0 ){
                Calendar calendar1 = computeNextAlarmCalendar(alarm.hour, alarm.minutes, alarm.daysOfWeek,
                        alarm.snoozeStatus, alarm.skipOnceEndTime, alarm.dateAlarm,alarm.isRepeating());
                alarm.alarmTime = calendar1.getTimeInMillis();
            }
        }catch (Exception e){
            LogUtils.logErrorTagged(TAG,"contentValuesToAlarm:"+e);
        }

        return alarm;
    }

    public static void skipOnce(Context context, Alarm alarm) {
        // Only enabled repeating alarms can skip, and a date-repeat alarm must also be skippable.
        if (context == null || alarm == null || !alarm.enabled || !alarm.isRepeating()){
            return;
        }
        if (alarm.isDateRepeat() && !alarm.isSkippable()){
            return;
        }
        // The skip end is set to the current alert time. For daysOfWeek repeats,
        // computeNextAlarmCalendar then moves past that occurrence.
        alarm.skipOnceEndTime = alarm.alarmTime;
        scheduleAlarm(context, alarm);
        LogUtils.logDebug(TAG, "skipOnce:" + alarm.id +
                " skip time:" + TimeFormatUtils.formatDateTime(alarm.skipOnceEndTime)+
                " alarm.time:"+ TimeFormatUtils.formatDateTime(alarm.alarmTime));
        setNextAlert(context, true);
    }

    private static void sendNearestAlarmChangeBroadcast(Context context) {
        // -1 means the setting is absent, and only then is the widget not notified.
        int hasLockScreenWidget = Settings.Secure.getInt(context.getContentResolver(),
                "has_lock_screen_widget", -1);
        LogUtils.logDebug(TAG, " storeNearestAlarm hasLockScreenWidget =" + hasLockScreenWidget);
        if (hasLockScreenWidget != -1) {
            Intent timerWidgetIntent = new Intent("com.vivo.timerwidget.action.CLOCK_CHANGE_ACTION");
            timerWidgetIntent.setPackage("com.vivo.timerwidget");
            context.sendBroadcast(timerWidgetIntent);
        }
    }

    @SuppressLint("SecDev_Storage_06")
    private static void storeNearestAlarm(Context context, Alarm alarm, boolean isCancelNearestAlarm) {
        LogUtils.logDebug(TAG,"storeNearestAlarm = isClear:"+isCancelNearestAlarm);
        boolean attriChange = false;
        if(isCancelNearestAlarm){
            // Clearing counts as a change only if a time was set.
            if (Settings.System.getLong(context.getContentResolver(), "alert_time", -1) != -1){
                attriChange = true;
            }
            SharedPreferences.Editor editor = AlarmUtils.getInstance(context).
                    getPreferences("alert_time",0).edit();
            String TIME = "time";
            editor.putInt("id",-1);
            editor.putLong(TIME,-1);
            editor.apply();
            Settings.System.putLong(context.getContentResolver(), "alert_time", -1);
        } else {
            // -1 is the "none" id in these prefs, so such an alarm is not stored.
            if (alarm == null || alarm.id == -1){
                return;
            }
            LogUtils.logDebug(TAG,"storeNearestAlarm = alarmId:"+alarm.id);
            // Read the setting before overwriting it; the broadcasts below go out only when the
            // stored time changes.
            if (Settings.System.getLong(context.getContentResolver(), "alert_time", -1) != alarm.alarmTime){
                attriChange = true;
            }
            SharedPreferences.Editor editor = AlarmUtils.getInstance(context).
                    getPreferences("alert_time",0).edit();
            String TIME = "time";
            editor.putInt("id",alarm.id);
            editor.putLong(TIME,alarm.alarmTime);
            editor.apply();
            Settings.System.putLong(context.getContentResolver(), "alert_time", alarm.alarmTime);
        }
        if (attriChange) {
            sendNearestAlarmChangeBroadcast(context);
            if (OverseasChecker.getInstance().isOverseas()){
                LogUtils.logDebug(TAG,"storeNearestAlarm sendBroadcast  ACTION_ALARM_CHANGED");
                Intent intent = new Intent("com.android.deskclock.ALARM_CHANGED");
                intent.setPackage(PackageConfig.packageName);
                context.sendBroadcast(intent);
            }
        }
    }

    public static void deleteAlarm(Context context, Alarm alarm) {
        LogUtils.logDebug(TAG,"deleteAlarm");
        // The task and scheduled state are cancelled around the row delete, then setNextAlert
        // picks the next alarm from what remains.
        AlarmTaskHelper.cancelTask(context, alarm.id);
        Uri uri = ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id);
        context.getContentResolver().delete(uri, "", null);
        AlarmStateManager.cancelScheduledStateChange(context, alarm.id);
        setNextAlert(context,true);
    }

    public static void updateAlarm(Context context, Alarm alarm) {
        if (alarm == null){
            return;
        }
        if (alarm.id<0){
            SleepAlarmManager.getInstance().saveSleepAlarm(context,alarm,true);
            return;
        }
        try {
            // alarmToContentValues may rewrite alarm.daysOfWeek for repeat 6 and 7 before the
            // update.
            ContentValues values = alarmToContentValues(alarm);
            context.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id), values, null, null);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG,"updateAlarm:"+e);
        }
    }
}
