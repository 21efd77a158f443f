/*
 * Collects the alarm clock's shared helpers: next-ring calculations for holiday-aware, workday and
 * shift-work alarms, the date and duration text shown in the list and editor, alert-state
 * broadcasts, and styling of the time-picker wheels. Day lookups key every date as
 * "year.dayOfYear", and that key links formatDayKey, getDayType, isShiftFreeDay and the
 * comma-split holiday lists read from FestivalUtils. Shift alarms are brought forward by
 * shiftAlarmToCurrentDay before calculateNextShiftTime walks the cycle. Instance methods run on
 * one process-wide object holding the application context; the static helpers need no instance.
 */
package app.util2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.os.IBinder;
import android.os.UserManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.BBKClock.R;
import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.view.AnimImageView;
import com.torviria.widget.timepicker.VScrollNumberPicker;
import com.torviria.widget.timepicker.VTimePicker;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.StringBody;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.alarm3.ClockJsonBuilder;
import app.holiday.FestivalInfo;
import app.holiday.FestivalUtils;
import app.prefs.AlarmPrefs;
import config.PackageConfig;
import tips.plugin.ServiceStubHelper;
import voice.interact.VoiceSkillUtils;

/**
 * Mixes static helpers with instance methods that need the stored application context; callers
 * reach the instance methods through getInstance.
 */
public final class AlarmUtils {

    private static final String TAG = "AlarmUtils";

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * object.
     */
    private static volatile AlarmUtils instance;

    /**
     * Always the application context, so the singleton never keeps an activity alive.
     */
    private final Context appContext;
    /**
     * One-shot connection: once connected it passes this app's package name to the bound service,
     * then unbinds itself, so each bindTipService call leads to at most one notification.
     */
    private final ServiceConnection tipServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.warn("AlarmUtils", "onServiceConnected");
            if (iBinder != null) {
                try {
                    ServiceStubHelper.asInterface(iBinder).notifyPlugin(PackageConfig.packageName);
                } catch (Exception e) {
                    LogUtils.warn("AlarmUtils", "onServiceConnected Exception:" + e);
                }
            }
            // Unbinding runs even when the binder is null or the notify call threw, so a failed
            // attempt does not leave the connection bound.
            try {
                AlarmUtils.this.appContext.unbindService(this);
            } catch (Exception e2) {
                LogUtils.warn("AlarmUtils", "unbindService Exception:" + e2);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.warn("AlarmUtils", "onServiceDisconnected");
        }
    };

    private AlarmUtils(Context appContext) {
        // Calls getApplicationContext again even though getInstance already passes one, so any
        // context given here is reduced to the application context.
        this.appContext = appContext.getApplicationContext();
    }

    // ========== 单例获取 ==========
    public static AlarmUtils getInstance(Context context) {
        // Double-checked locking: the unlocked check avoids taking the lock on every call, and the
        // second check inside the lock stops two threads that both saw null from building two
        // instances.
        if (instance == null) {
            synchronized (AlarmUtils.class) {
                if (instance == null) {
                    instance = new AlarmUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // ========== 静态工具方法 ==========
    public static String getAlarmDateString(Context context, Alarm alarm, boolean isEnabled) {
        // Builds the date text for an alarm from the wall clock at call time; the default text
        // from getString is kept when no branch replaces it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        int alarmHour = alarm.hour;
        int alarmMinute = alarm.minutes;
        String dateAlarm = alarm.dateAlarm;

        String timeText = context.getString(2131690145);

        Calendar tomorrowEnd = Calendar.getInstance();
        // Marks the last second of tomorrow; a dated alarm that falls on or before it and has
        // already passed is moved on by one day.
        tomorrowEnd.set(year, month, currentDay + 1, 23, 59, 59);

        if (!TextUtils.isEmpty(dateAlarm)) {
            Date date = TimeFormatUtils.parseDate(dateAlarm);
            LogUtils.debug("AlarmUtils", "getOnlyOnceAlarmDateString:" + date);
            Calendar alarmCalendar = Calendar.getInstance();
            alarmCalendar.setTime(date);
            alarmCalendar.set(Calendar.HOUR_OF_DAY, alarmHour);
            alarmCalendar.set(Calendar.MINUTE, alarmMinute);
            // Example: a dated alarm for today at 07:00 checked at 09:00 is not after tomorrow's
            // end and lies in the past, so it is shown as tomorrow's date; a date three days ahead
            // is shown unchanged.
            if (!alarmCalendar.after(tomorrowEnd)) {
                if (alarmCalendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    alarmCalendar.add(Calendar.DAY_OF_YEAR, 1);
                }
            }
            timeText = DateUtils.formatDateTime(context, alarmCalendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        } else if (isEnabled) {
            // 不是只执行一次
            if (alarmHour > currentHour || (alarmHour == currentHour && alarmMinute > currentMinute)) {
                timeText = context.getString(R.string.setting_tomorrow);
            }
        } else {
            timeText = context.getString(R.string.setting_off);
        }
        return timeText;
    }

    /**
     * Returns the "off" text unless the alarm has a stored date; a disabled alarm whose date has
     * passed also has that date cleared, which changes the caller's Alarm object.
     */
    public static String getOnceAlarmItemDateString(Context context, Alarm alarm) {
        String dateAlarm = alarm.dateAlarm;
        String timeText = context.getString(R.string.setting_off);
        // 只执行一次-日期，获取日期
        if (!TextUtils.isEmpty(dateAlarm)) {
            Date date = TimeFormatUtils.parseDate(dateAlarm);
            LogUtils.debug("AlarmUtils", "getOnlyOnceAlarmItemDateString:" + date);
            Calendar alarmCalendar = Calendar.getInstance();
            alarmCalendar.setTime(date);
            alarmCalendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
            alarmCalendar.set(Calendar.MINUTE, alarm.minutes);
            // An enabled alarm shows its date even if that moment is past; a disabled one shows it
            // only while it is still in the future.
            if (alarm.enabled) {
                timeText = DateUtils.formatDateTime(context, alarmCalendar.getTimeInMillis(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            } else if (alarmCalendar.getTimeInMillis() > System.currentTimeMillis()) {
                timeText = DateUtils.formatDateTime(context, alarmCalendar.getTimeInMillis(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            } else {
                // The date is cleared at once on the caller's object, while the database write
                // runs later on the thread pool, so the in-memory alarm changes before storage
                // does.
                alarm.dateAlarm = "";
                ThreadPoolUtils.getInstance().execute(() -> persistAlarm(context, alarm));
            }
        }
        return timeText;
    }

    /**
     * Prefixes the relative day name with the exact date only when a skip-once alarm rings almost
     * a week or more ahead.
     */
    public static String getAlarmDisplayTime(Context context, Alarm alarm) {
        String formatSkipTime = null;
        Boolean isSkip = alarm.hasSkipOnce() && !alarm.isSkipExpired();
        // The limit is 168 hours less one minute, 604,740,000 ms; a skipped alarm due in exactly
        // seven days is above it and gets the date prefix, one due in six days does not.
        if (isSkip && alarm.alarmTime - System.currentTimeMillis() > 168 * 3600 * 1000 - 60 * 1000) {
            formatSkipTime = DateUtils.formatDateTime(context, alarm.alarmTime,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        }
        String formatDate = TimeFormatUtils.getRelativeDayName(context, alarm.alarmTime);
        String formatTime = context.getString(R.string.setting_time);
        if (TextUtils.isEmpty(formatSkipTime)) {
            return String.format("%s %s", formatDate, formatTime);
        } else {
            return String.format("%s %s %s", formatSkipTime, formatDate, formatTime);
        }
    }

    /**
     * Any exception while building or checking the path, such as the NullPointerException from new
     * File(null), is logged and reported as false.
     */
    public static boolean fileExists(final String filePath) {
        try {
            File file = new File(filePath);
            return file.exists();
        } catch (Exception ex) {
            LogUtils.warn(TAG, "fileExists exception:" + ex.toString());
            return false;
        }
    }

    // ========== 判断方法 ==========
    public boolean isStorageLocked() {
        // True only when storage uses file-based encryption and the user has not unlocked yet; if
        // UserManager is unavailable the user is treated as still locked.
        String cryptoType = SystemPropertyUtils.getCryptoType("unknow");
        boolean isEncrypted = "file".equals(cryptoType);
        boolean isUnlocked = false;
        UserManager userManager = appContext.getSystemService(UserManager.class);
        if (userManager != null) {
            isUnlocked = userManager.isUserUnlocked();
        }
        return isEncrypted && !isUnlocked;
    }

    /**
     * Needs both a non-overseas build and a voice-skill version of at least 1.1; the version is
     * only read when the first check passes.
     */
    public boolean isPluginVersionSufficient() {
        return !OverseasChecker.getInstance().isOverseas() && VoiceSkillUtils.getVoiceSkillVersion(appContext) >= 1.1;
    }

    /**
     * when it is free day:true,it is workday:false
     */
    public boolean isShiftFreeDay(long timeStamp, ArrayList<String> freeDays) {
        boolean isFreeDay;
        // Only an exact key match counts, so "2024.5" does not match a list entry written as
        // "2024.05"; a null or empty list always yields false.
        String judgetString = formatDayKey(timeStamp);
        if (freeDays == null || freeDays.size() <= 0 || !freeDays.contains(judgetString)) {
            isFreeDay = false;
        } else {
            LogUtils.debug(TAG, "judgetIsFreeDayForShiftWork = the day is " + judgetString + ",it is free day");
            isFreeDay = true;
        }
        return isFreeDay;
    }

    /**
     * 1-work day,2-free day,0-normal day
     */
    public int getDayType(long timeStamp, ArrayList<String> workDays, ArrayList<String> freeDays) {
        // Work days are checked before free days, so a key found in both lists counts as a work
        // day (1); if either list is null every day is normal (0).
        String judgetString = formatDayKey(timeStamp);
        LogUtils.debug(TAG, "judgetIsFreeOrWorkDay = the judgetString is " + judgetString);
        if (workDays == null || freeDays == null) {
            return 0;
        } else if (workDays.contains(judgetString)) {
            LogUtils.debug(TAG, "it is workday");
            return 1;
        } else if (freeDays.contains(judgetString)) {
            LogUtils.debug(TAG, "it is freeday");
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns at once when no watch is bound, so the request is built only when there is a
     * receiver; sending runs on the thread pool.
     */
    public void notifyWatch(Context context, int alarmId, String label) {
        if (!SettingsUtils.hasWatchBounded(context.getApplicationContext())) {
            return;
        }
        LogUtils.debug(TAG, "notifyVWatch:" + alarmId + " label:" + label);
        ThreadPoolUtils.getInstance().execute(() -> sendWatchNotification(alarmId, label));
    }

    /**
     * Counterpart of sendAlarmAlertBegin: status goes back to "off" only when neither an alarm nor
     * a timer is still alerting, so ending one alert does not clear the other.
     */
    public void releasePhysicalKey() {
        LogUtils.debug(TAG, "releasePhyKey = ClockConstant.hasAlarmAlerting:"
                + AppFlags.alarmFlag + ",ClockConstant.hasCountdownAlerting:" + AppFlags.timerFlag);
        if (!AppFlags.alarmFlag && !AppFlags.timerFlag) {
            SystemPropertyUtils.setAlarmStatus("off");
        }
        if (FunctionUtils.isCommonSceneLogicSupport()) {
            // The end broadcast goes to the first agent package if it is installed, otherwise to
            // the fallback package name.
            Intent intent = new Intent("com.cn.google.AlertClock.ALARM_ALERT_end");
            if (AppIdUtils.isAppInstalled(appContext, "com.vivo.agent")) {
                intent.setPackage("com.vivo.agent");
            } else {
                intent.setPackage("com.vivo.base.agent");
            }
            appContext.sendBroadcast(intent);
        }
    }

    /**
     * Acts only while the send-tips flag is set and clears the flag before binding, so repeated
     * calls bind at most once until the flag is set again.
     */
    public void resetTipBinding() {
        if (!AlarmPrefs.isSendTips(appContext)) {
            return;
        }
        AlarmPrefs.setSendTips(appContext, false);
        bindTipService();
    }

    /**
     * Uses the application context, so the toast can be shown without an activity.
     */
    public void showToast() {
        final String g706w4Toast = appContext.getResources().getString(R.string.g706w4_toast);
        Toast t = Toast.makeText(appContext, g706w4Toast, Toast.LENGTH_SHORT);
        t.show();
    }

    // ========== 实例方法 ==========
    public String joinListToString(ArrayList<String> data) {
        // Relies on ArrayList.toString giving "[a, b]": ["2024.5", "2024.6"] becomes
        // "2024.5,2024.6", the same comma form that the holiday lists are split from; brackets or
        // spaces inside an element are stripped too.
        String s = data.toString();
        s = s.replace("[", "");
        s = s.replace("]", "");
        s = s.replaceAll(" ", "");
        return s;
    }

    /**
     * Inverse of formatDayKey: "2024.5" gives midnight local time on 5 January 2024; input with
     * fewer than two dot-separated parts returns 0.
     */
    public long transformDayStringToLong(String d) {
        long result = 0;
        String dateint[] = d.split("\\.");
        if (dateint.length >= 2) {
            int y = 0;
            int doy = 0;
            try {
                y = Integer.parseInt(dateint[0]);
                doy = Integer.parseInt(dateint[1]);
            } catch (NumberFormatException e) {
                // On a parse failure the value not yet parsed stays 0 and is still written into
                // the calendar below.
                LogUtils.warn(TAG, "transformDayStringToLong e:" + e);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, y);
            calendar.set(Calendar.DAY_OF_YEAR, doy);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            result = calendar.getTimeInMillis();
        }
        return result;
    }

    /**
     * Day of year is not zero-padded, so 5 January 2024 becomes "2024.5"; every list compared
     * against these keys must use the same form.
     */
    public String formatDayKey(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        return year + "." + day;
    }

    /**
     * recalculates the next time of every alarm matching repeat=5
     */
    public void rescheduleAllAlarms() {
        // Recomputes shift alarms from the current time and stores each result; alarms with a
        // nonzero snooze status are left alone.
        for (Alarm alarm : AlarmHelper.getAlarms(appContext.getContentResolver(), "repeat=5")) {
            if (alarm.snoozeStatus != 0) {
                continue;
            }
            // Skips the alarm that is ringing right now, identified by the alerting flag plus the
            // last selected id, so its time is not moved while it alerts.
            if (!AppFlags.alarmFlag || AppFlags.lastSelectedIndex != alarm.id) {
                // The current time is the fallback, so an alarm without a usable shift pattern is
                // stored as due now.
                long nextTime = getInstance(appContext).calculateNextShiftTime(alarm, System.currentTimeMillis());
                AlarmHelper.changeShiftAlarmTime(appContext, alarm.id, nextTime);
            }
        }
    }

    /**
     * Sets the status to "on" without checking the timer flag, unlike releasePhysicalKey, then
     * sends the begin broadcast to the same package choice.
     */
    public void sendAlarmAlertBegin() {
        SystemPropertyUtils.setAlarmStatus("on");
        if (FunctionUtils.isCommonSceneLogicSupport()) {
            Intent intent = new Intent("com.cn.google.AlertClock.ALARM_ALERT_begin");
            if (AppIdUtils.isAppInstalled(appContext, "com.vivo.agent")) {
                intent.setPackage("com.vivo.agent");
            } else {
                intent.setPackage("com.vivo.base.agent");
            }
            appContext.sendBroadcast(intent);
        }
    }

    /**
     * return excute time
     */
    public long calculateShiftWorkAlarm(Alarm alarm) {
        // Order matters: the cycle is first advanced by the days since the last change, so
        // calculateNextShiftTime starts from today's position; with no usable shift pattern the
        // result is Long.MAX_VALUE.
        LogUtils.debug(TAG, "calculateAlarmForShiftWork");
        // move the shift cycle forward by the days passed since the last change
        shiftAlarmToCurrentDay(appContext, alarm);
        //get next time alarm rings
        return calculateNextShiftTime(alarm, Long.MAX_VALUE);
    }

    /**
     * return excute time
     */
    public long calculateAlarmForWeekendsAndFreeDay(Alarm alarm) {
        LogUtils.debug(TAG, "calculateAlarmForWeekendsAndFreeDay");
        // Rings on holiday-list days and on the alarm's chosen weekdays, but never on a make-up
        // work day from the workday list; the search starts today if the time is still ahead,
        // otherwise tomorrow.
        long now = System.currentTimeMillis();
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(now);
        int curHour = calendarNow.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendarNow.get(Calendar.MINUTE);
        Calendar calAlarm = calendarNow;
        calAlarm.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calAlarm.set(Calendar.MINUTE, alarm.minutes);
        calAlarm.set(Calendar.SECOND, 0);
        calAlarm.set(Calendar.MILLISECOND, 0);
        // Equal hour and minute counts as passed: an alarm set to 08:00 checked at 08:00:30 starts
        // from tomorrow.
        if (alarm.hour < curHour || (alarm.hour == curHour && alarm.minutes <= curMinute)) {
            calAlarm.add(Calendar.DAY_OF_YEAR, 1);
        }
        // A non-repeating alarm takes the first start day without any holiday check.
        if (!alarm.isRepeating()) {
            LogUtils.debug(TAG, "alarm not repeat, so return");
            return calAlarm.getTimeInMillis();
        }
        ArrayList<String> workDays = new ArrayList<>();
        ArrayList<String> freeDays = new ArrayList<>();
        FestivalInfo festivalInfo = FestivalUtils.getInstance(appContext).getFestivalInfo();
        if (festivalInfo != null) {
            if (!TextUtils.isEmpty(festivalInfo.holiday)) {
                freeDays.addAll(Arrays.asList(festivalInfo.holiday.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.workday)) {
                workDays.addAll(Arrays.asList(festivalInfo.workday.split(",")));
            }
        }
        // Skip-once covers only the first ringing day that falls on or before skipOnceEndTime; it
        // is decided once from the starting day and then spent by the loop.
        boolean skipOnce = alarm.hasSkipOnce() && calAlarm.getTimeInMillis() <= alarm.skipOnceEndTime;
        LogUtils.debug(TAG, "calculateAlarmForWeekendsAndFreeDay:" + skipOnce);
        int dayType;
        // Moves one day at a time until a ringing day is reached and not skipped; the loop ends
        // only through a break. Example: start Saturday, weekdays Mon–Fri, Saturday not in either
        // list: Saturday and Sunday are passed and Monday is returned.
        while (true) {
            LogUtils.debug(TAG, "calculateAlarmForWeekendsAndFreeDay = now the day is "
                    + TimeFormatUtils.formatDateTime(calAlarm.getTimeInMillis()));
            dayType = getDayType(calAlarm.getTimeInMillis(), workDays, freeDays);
            // A holiday rings even when it is not one of the chosen weekdays.
            if (dayType == 2) {
                LogUtils.debug(TAG, "calculateAlarmForWeekendsAndFreeDay = it is free day,skipOnce:" + skipOnce);
                if (skipOnce) {
                    skipOnce = false;
                } else {
                    break;
                }
            } else if (dayType == 1) {
                LogUtils.debug(TAG, "calculateAlarmForWeekendsAndFreeDay = it is work day");
            } else if (alarm.daysOfWeek.isSetForDay(calAlarm)) {
                LogUtils.debug(TAG, "calculateAlarmForWeekendsAndFreeDay = it is weekday,skipOnce:" + skipOnce);
                if (skipOnce) {
                    skipOnce = false;
                    LogUtils.debug(TAG, "calculateAlarmForWeekendsAndFreeDay = it is weekday");
                } else {
                    break;
                }
            } else {
                LogUtils.debug(TAG, "calculateAlarmForWeekendsAndFreeDay = it is weekday");
            }

            LogUtils.debug(TAG, "add one day");
            calAlarm.add(Calendar.DAY_OF_YEAR, 1);
        }
        LogUtils.debug(TAG, "calculateAlarmForWeekendsAndFreeDay = the return time is "
                + TimeFormatUtils.formatDateTime(calAlarm.getTimeInMillis()));
        return calAlarm.getTimeInMillis();
    }

    /**
     * return excute time
     */
    public long calculateAlarmForWorkDay(Alarm alarm) {
        LogUtils.debug(TAG, "calculateAlarmForWorkDay");
        // Rings on working days: listed make-up work days and chosen weekdays, while holidays are
        // skipped even on a chosen weekday; the start day is picked as in the weekend variant.
        long now = System.currentTimeMillis();
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(now);
        int curHour = calendarNow.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendarNow.get(Calendar.MINUTE);
        Calendar calAlarm = calendarNow;
        calAlarm.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calAlarm.set(Calendar.MINUTE, alarm.minutes);
        calAlarm.set(Calendar.SECOND, 0);
        calAlarm.set(Calendar.MILLISECOND, 0);
        if (alarm.hour < curHour || (alarm.hour == curHour && alarm.minutes <= curMinute)) {
            calAlarm.add(Calendar.DAY_OF_YEAR, 1);
        }
        if (!alarm.isRepeating()) {
            LogUtils.debug(TAG, "alarm not repeat, so return");
            return calAlarm.getTimeInMillis();
        }
        ArrayList<String> workDays = new ArrayList<>();
        ArrayList<String> freeDays = new ArrayList<>();
        FestivalInfo festivalInfo = FestivalUtils.getInstance(appContext).getFestivalInfo();
        if (festivalInfo != null) {
            if (!TextUtils.isEmpty(festivalInfo.holiday)) {
                freeDays.addAll(Arrays.asList(festivalInfo.holiday.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.workday)) {
                workDays.addAll(Arrays.asList(festivalInfo.workday.split(",")));
            }
        }
        boolean skipOnce = alarm.hasSkipOnce() && calAlarm.getTimeInMillis() <= alarm.skipOnceEndTime;
        LogUtils.debug(TAG, "calculateAlarmForWorkDay:" + skipOnce);
        int dayType;
        while (true) {
            LogUtils.debug(TAG, "calculateAlarmForWorkDay = now the day is "
                    + TimeFormatUtils.formatDateTime(calAlarm.getTimeInMillis()));
            dayType = getDayType(calAlarm.getTimeInMillis(), workDays, freeDays);
            // A make-up work day rings whenever the alarm has any weekday set, so a Saturday on
            // the workday list rings for a Mon–Fri alarm.
            if (dayType == 1) {
                LogUtils.debug(TAG, "calculateAlarmForWorkDay:it is work day,skipOnce:" + skipOnce);
                if (alarm.daysOfWeek.isSetForDay(calAlarm)) {
                    if (skipOnce) {
                        skipOnce = false;
                    } else {
                        break;
                    }
                } else if (alarm.daysOfWeek.isNotEmpty()) {
                    if (skipOnce) {
                        skipOnce = false;
                    } else {
                        break;
                    }
                }
            } else if (dayType == 2) {
                LogUtils.debug(TAG, "calculateAlarmForWorkDay:it is free day");
            } else if (alarm.daysOfWeek.isSetForDay(calAlarm)) {
                LogUtils.debug(TAG, "calculateAlarmForWorkDay:it is normal workday,skipOnce:" + skipOnce);
                if (skipOnce) {
                    skipOnce = false;
                    LogUtils.debug(TAG, "calculateAlarmForWorkDay:it is rest day");
                } else {
                    break;
                }
            } else {
                LogUtils.debug(TAG, "calculateAlarmForWorkDay:it is rest day");
            }
            LogUtils.debug(TAG, "add one day");
            calAlarm.add(Calendar.DAY_OF_YEAR, 1);
        }
        LogUtils.debug(TAG, "calculateAlarmForWorkDay = the return time is "
                + TimeFormatUtils.formatDateTime(calAlarm.getTimeInMillis()));
        return calAlarm.getTimeInMillis();
    }

    /**
     * return excute time
     */
    public long calculateNextShiftTime(Alarm alarm, long timeInMillis) {
        //calculate shift work alarm
        String[] shiftDayTime = alarm.shiftDaysTime.split(",");
        // Enabled flags and times are read per index from two comma lists: index i holds day i+1
        // of the cycle, such as times "08:00,20:00,09:00" with flags "1,0,1".
        String[] shiftDayEnable = alarm.shiftDaysEnabled.split(",");

        // Without a day count, with empty times, or with no "1" flag, timeInMillis is returned
        // unchanged; callers pass Long.MAX_VALUE or the current time here.
        if (alarm.shiftDaysCount != 0 && shiftDayTime.length != 0 && alarm.shiftDaysEnabled.contains("1")) {
            int shiftCount = alarm.shiftDaysCount;
            int addDay;
            int shiftCurrentDay = alarm.shiftToday;
            // The cycle is the smaller of the day count and the number of times, so a count of 5
            // with three times gives a cycle of 3.
            int cycle = shiftCount > shiftDayTime.length ? shiftDayTime.length : shiftCount;
            // A stored day past the cycle restarts at 1, and 0 stands for the last day of the
            // cycle.
            shiftCurrentDay = shiftCurrentDay > cycle ? 1 : shiftCurrentDay;
            shiftCurrentDay = shiftCurrentDay == 0 ? cycle : shiftCurrentDay;
            String shiftTime = shiftDayTime[shiftCurrentDay - 1];
            int shiftHour = 0;
            int shiftMinute;
            try {
                // If the hour parses but the minute part is missing, split throws
                // ArrayIndexOutOfBoundsException, which this catch does not handle.
                shiftHour = Integer.parseInt(shiftTime.split(":")[0]);
                shiftMinute = Integer.parseInt(shiftTime.split(":")[1]);
            } catch (NumberFormatException e) {
                LogUtils.warn(TAG, "calculateNextTimeForShiftWork e:" + e);
                shiftMinute = 0;
            }
            Calendar calendarNow = Calendar.getInstance();
            calendarNow.setTimeInMillis(System.currentTimeMillis());
            int curHour = calendarNow.get(Calendar.HOUR_OF_DAY);
            int curMinute = calendarNow.get(Calendar.MINUTE);

            Calendar calDayShift = calendarNow;
            // the shift time of today has passed: start from the next day
            if (shiftHour > curHour || (shiftHour == curHour && shiftMinute > curMinute)) {
                addDay = 0;
            } else {
                addDay = 1;
                shiftCurrentDay++;
                if (shiftCurrentDay > cycle) {
                    shiftCurrentDay = 1;
                }
            }
            ArrayList<String> freeDays = new ArrayList<>();
            // Holidays are loaded only for alarms that follow the China holiday calendar; for
            // others the list stays empty and no day counts as free.
            if (alarm.isChinaHolidayAlarm()) {
                FestivalInfo festivalInfo = FestivalUtils.getInstance(appContext).getFestivalInfo();
                if (festivalInfo != null && !TextUtils.isEmpty(festivalInfo.holiday)) {
                    freeDays.addAll(Arrays.asList(festivalInfo.holiday.split(",")));
                }
                LogUtils.debug(TAG, "calculateAlarmForShiftWork = FreeDay:" + freeDays);
            }
            // calDayShift still holds the current time here, so skip-once applies while now is on
            // or before skipOnceEndTime.
            boolean skipOnce = alarm.hasSkipOnce() && calDayShift.getTimeInMillis() <= alarm.skipOnceEndTime;
            // The loop leaves only through the return; each pass tests one calendar day, addDay
            // days from now, together with its cycle index.
            while (true) {
                boolean isFreeDay = false;
                shiftCurrentDay = shiftCurrentDay > shiftDayEnable.length ? 1 : shiftCurrentDay;
                int shiftCurDayEnabled = shiftCurrentDay - 1;
                LogUtils.debug(TAG, "calculateAlarmForShiftWork = addDay:" + addDay + ",shiftCurrentDay:" + shiftCurrentDay + ",shiftCurDayEnabled:" + shiftDayEnable[shiftCurDayEnabled]);
                if (alarm.isChinaHolidayAlarm()) {
                    // The day tested is now plus addDay fixed 24-hour steps, keyed the same way as
                    // the holiday list.
                    isFreeDay = isShiftFreeDay(calDayShift.getTimeInMillis() + (long) addDay * 24 * 3600 * 1000, freeDays);
                }
                // An enabled day that is not a holiday either rings or, once, spends the skip;
                // disabled days and holidays move on without using the skip.
                if ("1".equals(shiftDayEnable[shiftCurDayEnabled]) && !isFreeDay) {
                    if (!skipOnce) {
                        // 代表该天没有取消，返回该天的时间
                        calDayShift.setTimeInMillis(System.currentTimeMillis() + (long) addDay * 24 * 3600 * 1000);
                        String shiftDayTimeStr = shiftDayTime[shiftCurDayEnabled];
                        try {
                            shiftHour = Integer.parseInt(shiftDayTimeStr.split(":")[0]);
                            shiftMinute = Integer.parseInt(shiftDayTimeStr.split(":")[1]);
                        } catch (NumberFormatException e) {
                            LogUtils.warn(TAG, "calculateNextTimeForShiftWork e:" + e);
                        }
                        calDayShift.set(Calendar.HOUR_OF_DAY, shiftHour);
                        calDayShift.set(Calendar.MINUTE, shiftMinute);
                        calDayShift.set(Calendar.SECOND, 0);
                        calDayShift.set(Calendar.MILLISECOND, 0);
                        LogUtils.debug(TAG, "calculateNextTimeForShiftWork = the return time is "
                                + TimeFormatUtils.formatDateTime(calDayShift.getTimeInMillis()));
                        return calDayShift.getTimeInMillis();
                    }
                    skipOnce = false;
                }
                addDay++;
                shiftCurrentDay++;
                if (shiftCurrentDay > cycle) {
                    shiftCurrentDay = 1;
                }
            }
        } else {
            return timeInMillis;
        }
    }

    /**
     * Chinese and Japanese get full-width brackets; every other language gets ASCII ones.
     */
    public String getBracket(boolean isLeft) {
        String language = Locale.getDefault().getLanguage();
        if (!"zh".equals(language) && !"ja".equals(language)) return isLeft ? "(" : ")";
        return isLeft ? "（" : "）";
    }

    /**
     * Uses device-protected storage when enabled, moving the named file there first so values
     * saved before the switch stay readable.
     */
    public SharedPreferences getPreferences(final String prefsName, int mode) {
        Context prefContext = appContext;
        if (FeatureFlags.useDeviceProtectedStorage()) {
            prefContext = appContext.createDeviceProtectedStorageContext();
            // A failed move is only logged; the protected store is still returned, so values not
            // moved are absent from it.
            if (!prefContext.moveSharedPreferencesFrom(appContext, prefsName)) {
                LogUtils.debug(TAG, "Failed to migrate shared preferences");
            }
        }
        return prefContext.getSharedPreferences(prefsName, mode);
    }

    /**
     * Counts calendar-day boundaries, not 24-hour spans, from earlier to now. Example: day 360 of
     * 2023 to day 5 of 2024 gives 365 + (5 − 360) = 10; a time later today gives 0, a time later
     * in the same year gives a negative count.
     */
    public int daysBetween(long earlier) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(earlier);
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(System.currentTimeMillis());
        int stay = 0;
        int earlierDay = calStart.get(Calendar.DAY_OF_YEAR);
        int laterDay = calEnd.get(Calendar.DAY_OF_YEAR);
        int earlierYear = calStart.get(Calendar.YEAR);
        int laterYear = calEnd.get(Calendar.YEAR);
        if (earlierYear == laterYear) {
            stay = laterDay - earlierDay;
        } else {
            while (earlierYear < laterYear) {
                // Gregorian leap-year rule: 2024 adds 366, 1900 adds 365, 2000 adds 366.
                if ((earlierYear % 4 == 0 && earlierYear % 100 != 0) || (earlierYear % 400 == 0)) {
                    stay = stay + 366;
                } else {
                    stay = stay + 365;
                }
                earlierYear++;
            }
            stay = stay + (laterDay - earlierDay);
        }
        return stay;
    }

    /**
     * picks the singular text when count is 1, the plural one otherwise
     */
    public String formatCountString(Context context, int value, int count) {
        // Both strings receive the value and the count; the count alone picks the singular or
        // plural resource, so 0 takes the plural text.
        if (count == 1) {
            return context.getString(R.string.setting_due_se_v, value, count);
        } else {
            return context.getString(R.string.setting_due_se_vs, value, count);
        }
    }

    /**
     * Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not running; the
     * connection unbinds itself once connected.
     */
    private void bindTipService() {
        Intent intent = new Intent("com.vivo.Tips.action.BIND_PLUGIN_NOTI_SERVICE");
        intent.setPackage("com.vivo.Tips");
        try {
            boolean hasPermission = appContext.bindService(intent, tipServiceConnection, 1);
            LogUtils.debug(TAG, "bindTipService hasPermission:" + hasPermission);
        } catch (Exception e) {
            LogUtils.error(TAG, "bindTipService Exception", e);
        }
    }

    /**
     * Moves the stored cycle position forward by the days since shiftModifyTime and writes it
     * back, so the position stays right after days without a recalculation; zero elapsed days
     * changes nothing.
     */
    private Alarm shiftAlarmToCurrentDay(Context context, Alarm alarm) {
        AlarmUtils alarmUtils = getInstance(context);
        int addDays = alarmUtils.daysBetween(alarm.shiftModifyTime);
        String[] shiftDayTimes = alarm.shiftDaysTime.split(",");
        LogUtils.debug(TAG, "calculateShiftAlarmCurrentDay = addDays:" + addDays);
        if (addDays != 0 && alarm.shiftDaysCount != 0 && shiftDayTimes.length != 0) {
            int shiftDayCount = alarm.shiftDaysCount;
            int shiftCurrentDay = alarm.shiftToday;
            int cycle = shiftDayCount > shiftDayTimes.length ? shiftDayTimes.length : shiftDayCount;
            shiftCurrentDay = shiftCurrentDay > cycle ? 1 : shiftCurrentDay;
            // Example with cycle 4: day 3 plus 6 days gives 3 + 2 = 5, wrapped to 1; going back
            // one day from day 1 gives 0, lifted to 4.
            if (addDays > 0) {
                shiftCurrentDay = shiftCurrentDay + (addDays % cycle);
                shiftCurrentDay = shiftCurrentDay > cycle ? shiftCurrentDay % cycle : shiftCurrentDay;
            } else {
                shiftCurrentDay = shiftCurrentDay - (Math.abs(addDays) % cycle);
                shiftCurrentDay = shiftCurrentDay < 1 ? shiftCurrentDay + cycle : shiftCurrentDay;
            }
            // A stored day of 0 with an elapsed count that is a multiple of the cycle still gives
            // 0 here, which stands for the last day.
            shiftCurrentDay = shiftCurrentDay == 0 ? cycle : shiftCurrentDay;
            // The database, the in-memory alarm and the modify time change together, so the next
            // daysBetween counts from this update.
            AlarmHelper.changeShiftWorkAlarmDay(context, shiftCurrentDay, alarm.id, cycle);
            alarm.shiftToday = shiftCurrentDay;
            alarm.shiftDaysCount = cycle;
            alarm.shiftModifyTime = System.currentTimeMillis();
        }
        return alarm;
    }

    /**
     * 格式化数字显示
     */
    public static String formatNumber(long number) {
        // Uses the default locale's grouping and digits, so 1234567 becomes "1,234,567" under US
        // English.
        Locale locale = Locale.getDefault();
        NumberFormat nf = NumberFormat.getInstance(locale);
        return nf.format(number);
    }

    private static void persistAlarm(Context context, Alarm parameter) {
        AlarmHelper.updateAlarm(context, parameter);
    }

    private static void sendWatchNotification(int alarmId, String label) {
        // Sends one clock JSON message for this alarm and label to the watch service; only reached
        // after notifyWatch has found a bound watch.
        Request.obtain(PackageConfig.WATCH_SERVER_NAME, "biz_clock")
                .action(1)
                .body(StringBody.create(ClockJsonBuilder.buildClockJson(1, alarmId, true, label).toString()))
                .asyncCall().onSubscribe(null);
    }

    /**
     * Rounds up to the next whole minute, then splits into days, hours and minutes. Example:
     * 3,690,000 gives remainder 30,000, padding 30,000, total 3,720,000, so 1 hour and 2 minutes.
     */
    public static String formatDuration(Context context, long seconds) {
        String[] messages = context.getResources().getStringArray(R.array.selected_timer_label);
        // Anything under 60,000 uses the first message directly, so no plural parts are built.
        if (seconds < 60_000L) {
            return messages[0];
        }
        long remainder = seconds % 60_000L;
        long padding = remainder != 0 ? 60_000L - remainder : 0;
        long totalSeconds = seconds + padding;
        int totalHours = (int) (totalSeconds / 3_600_000L);
        int minutes = (int) (totalSeconds / 60_000L % 60L);
        int days = totalHours / 24;
        int hours = totalHours % 24;
        String dayPart = context.getResources().getQuantityString(R.plurals.duration_days, days, days);
        String hourPart = context.getResources().getQuantityString(R.plurals.duration_hours, hours, hours);
        String minutePart = context.getResources().getQuantityString(R.plurals.duration_minutes, minutes, minutes);

        // Bits 1, 2 and 4 mark which parts are nonzero and pick a template from the array: one
        // hour and two minutes selects index 6. Indexes up to 7 occur, so the array needs eight
        // entries.
        int flags = 0;
        flags |= (days > 0) ? 1 : 0;
        flags |= (hours > 0) ? 2 : 0;
        flags |= (minutes > 0) ? 4 : 0;
        return String.format(messages[flags], dayPart, hourPart, minutePart);
    }

    /**
     * A non-blank default is returned unchanged; otherwise nonzero parts are joined in narrow unit
     * form, so 1, 0, 5 gives hours and seconds only, and all zeros returns the default as given.
     */
    public static String formatHourMinuteSecond(Context context, int hour, int minute, int second, String defaultText) {
        String result = defaultText;
        if (!TextUtils.isEmpty(result) && !result.matches("^\\s+$")) {
            return result;
        }
        List<Measure> measures = new ArrayList<>();
        if (hour > 0) {
            measures.add(new Measure(hour, MeasureUnit.HOUR));
        }
        if (minute > 0) {
            measures.add(new Measure(minute, MeasureUnit.MINUTE));
        }
        if (second > 0) {
            measures.add(new Measure(second, MeasureUnit.SECOND));
        }
        if (!measures.isEmpty()) {
            result = MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.NARROW).formatMeasures(measures.toArray(new Measure[0]));
        }
        return result;
    }

    public static void playTaskOpenAnimation(Activity activity) {
        // Framework animations are looked up by name; a result of 0 means the resource is absent,
        // and then the transition is left unchanged.
        int enterAnim = activity.getResources().getIdentifier("task_open_enter", "anim", "android");
        int exitAnim = activity.getResources().getIdentifier("task_open_exit", "anim", "android");
        if (enterAnim != 0 && exitAnim != 0) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static void playTaskCloseAnimation(Activity activity) {
        // Same lookup as the open animation, with the close resource names.
        int enterAnim = activity.getResources().getIdentifier("task_close_enter", "anim", "android");
        int exitAnim = activity.getResources().getIdentifier("task_close_exit", "anim", "android");
        if (enterAnim != 0 && exitAnim != 0) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Follows the system 12/24-hour setting; the hour and minute wheels and the AM/PM wheel are
     * all made focusable.
     */
    public static void setupTimePicker(Context context, VTimePicker picker, int hour, int minute) {
        picker.setIs24HourView(DateFormat.is24HourFormat(context));
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        picker.getHourPicker().setFocusable(true);
        picker.getMinutePicker().setFocusable(true);
        picker.getAmPmPicker().setFocusable(true);
    }

    public static boolean hasVigourStyle() {
        // check vigour Style res
        Context ctx = TimerApplication.getInstance();
        // A nonzero identifier means the framework ships a style with this name.
        int check = ctx.getResources().getIdentifier("vigourNewBuildActivity",
                "style", "android");
        if (check > 0) {
            return true;
        }
        return false;
    }

    public static boolean isFeatureAvailable(Context context) {
        // True only for overseas builds that still carry old data according to AlarmPrefs.
        return OverseasChecker.getInstance().isOverseas() && AlarmPrefs.isOverseaOldData(context);
    }

    public static boolean isLocaleFrenchOrPortuguese() {
        // && binds tighter than ||, so this matches Portuguese in Portugal or French in any
        // country, but not Portuguese in Brazil.
        return "pt".equals(Locale.getDefault().getLanguage())
                && "PT".equals(Locale.getDefault().getCountry())
                || "fr".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isSpecialFormatLanguage() {
        // Only Burmese also needs the feature flag, because && binds tighter than the preceding ||
        // chain; the other five languages match on language alone.
        return "ar".equals(Locale.getDefault().getLanguage()) ||
                "bn".equals(Locale.getDefault().getLanguage()) ||
                "ne".equals(Locale.getDefault().getLanguage()) ||
                "as".equals(Locale.getDefault().getLanguage()) ||
                "mr".equals(Locale.getDefault().getLanguage()) ||
                "my".equals(Locale.getDefault().getLanguage()) && FeatureFlags.isMyanmarFormatEnabled();
    }

    public static void setTimePickerTextSize(VTimePicker picker, int size) {
        picker.getHourPicker().setItemTextSize(size);
        picker.getMinutePicker().setItemTextSize(size);
        // The AM/PM wheel gets three quarters of the size with integer division: 40 gives 30, 30
        // gives 22.
        picker.getAmPmPicker().setItemTextSize(size * 3 / 4);
    }

    /**
     * The remind way chosen in the settings for alarms that follow them: 2 for the weather voice,
     * 1 for the ringtone.
     */
    public int getRemindWay() {
        return AppFlags.reminderFlag ? 2 : 1;
    }

    /**
     * Tells every open alarm editor that one of them has closed, so the others finish too.
     */
    public static void notifyClosed(LocalBroadcastManager broadcastManager) {
        if (broadcastManager != null) {
            broadcastManager.sendBroadcast(new Intent("com.vivo.BBKClock.SET_TIME_OR_DIALOG_CLOSED"));
        }
    }

    /**
     * The editor's wheels: the font and size of the items, the selected item's colour and the
     * colour of the other items.
     */
    public static void stylePicker(VTimePicker picker, Typeface typeface, int textSize, int textColor, int paintColor) {
        // Each wheel takes the size and the unselected colour paintColor, while textColor is set
        // once on the picker for the selected item; a null typeface keeps each wheel's current
        // font.
        VScrollNumberPicker[] wheels = {picker.getHourPicker(), picker.getMinutePicker(), picker.getAmPmPicker()};
        for (VScrollNumberPicker wheel : wheels) {
            if (typeface != null) {
                wheel.setTypeface(typeface);
            }
            wheel.setItemTextSize(textSize);
            wheel.setItemTextColor(paintColor);
        }
        picker.setSelectedItemTextColor(textColor);
    }

    /**
     * The small picker of the shift-time dialog shows three rows.
     */
    public static void adjustDialogPicker(VTimePicker picker) {
        picker.setVisibleItemCount(3);
    }

    /**
     * The wheels in the font weight given (e.g. 700) and the text size given.
     */
    public static void setPickerTextStyle(VTimePicker picker, int weight, int textSize) {
        // Without a matching typeface the fonts are left as they are, but the size is still
        // applied, including the smaller AM/PM size.
        Typeface typeface = FontUtils.getRobotoTypeface(weight);
        if (typeface != null) {
            picker.getHourPicker().setTypeface(typeface);
            picker.getMinutePicker().setTypeface(typeface);
            picker.getAmPmPicker().setTypeface(typeface);
        }
        setTimePickerTextSize(picker, textSize);
    }

    public static void applyThemeToImageView(Context context, AnimImageView imageView) {
        // The background is set first and then tinted; if it cannot be loaded the tint is skipped
        // and the image is still set.
        imageView.setBackgroundResource(R.drawable.timer_delete_img_background);
        Drawable bg = imageView.getBackground();
        if (bg != null) {
            int color = GlobalSettingUtil.getThemeColorForStyle(context, R.color.alerted_item_delete_bg, 2131099751, R.color.alerted_item_delete_bg_color_fold_type);
            bg.setTint(color);
        }
        imageView.setImageResource(R.drawable.timer_delete_selector);
    }
}
