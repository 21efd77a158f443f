/*
 * Stores clock, alarm and timer settings as keys in the "clockset" preferences file. It also
 * converts between stored codes and what they stand for: week start codes to Calendar days, and
 * advance-notice positions to minutes or milliseconds. When OverseasChecker reported overseas at
 * class load, migrateAsync hands migrateDataFromOverSea to a thread pool. That method copies
 * values from a "com.android.deskclock_preferences" file into these keys through the setters,
 * records completion and deletes the copied keys. Most accessors are synchronized on this class,
 * and writes use apply(). Advance-notice defaults depend on AlarmPrefs.isNewUser, so a missing
 * position reads differently before and after setNewUser(false).
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Calendar;

import app.clock.city.CityUtils;
import app.util2.AlarmUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.ThreadPoolUtils;

public class ClockPrefs {
    private static final String PHYSICAL = "physical";
    private static final String ROLLING = "rolling";
    private static final String VOICE_ALARM = "voice_alarm";
    private static final String SHUTDOWN_ALARM_SWITCH = "shutdown_alarm_switch";
    private static final String REPEAT_ALARM_SINGLE_CLOSE_SWITCH = "repeat_alarm_single_close_switch";
    private static final String ADVANCE_NOTICE_TIME_POSITION = "advance_notice_time_position";
    private static final String ALARM_CRESCENDODURATION = "alarm_crescendoDuration";
    private static final String TIMER_CRESCENDODURATION = "timer_crescendoDuration";
    private static final String TIMER_VIBRATE_MODE = "timer_vibrate_mode";
    private static final String WEEK_START = "week_start";
    private static final String SCREENSAVER_NIGHT_MODE = "screensaver_night_mode";
    private static final String HOME_CITY_ID = "home_city_id";
    private static final String SCREENSAVER_CLOCK_STYLE = "screensaver_clock_style";
    /**
     * Every accessor in this class uses this one file, so each key constant must stay distinct.
     */
    private static final String CLOCK_SET = "clockset";
    private static final String SKIP_ONCE_HINT_DIALOG_SHOWN = "skip_once_hint_dialog_shown";
    private static final String ALARM_RING_DURATION = "alarm_ring_duration";
    private static final String MIGRATION_SETTING_DATA_COMPLETED = "isMigrationSettingDataCompeted";

    /**
     * Read once when the class loads. migrateAsync and migrateDataFromOverSea use this cached
     * value, while getAlarmRingDuration asks OverseasChecker on each call.
     */
    private static final boolean sVersionFlag = OverseasChecker.getInstance().isOverseas();

    /**
     * @return the stored week start value
     */
    public static synchronized int getWeekStart(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        // With nothing stored, the default comes from the locale's first day of week. Example:
        // Calendar.MONDAY gives 1, and Calendar.SUNDAY gives 0.
        return preferences.getInt(WEEK_START, calendarDayToWeekStart(Calendar.getInstance().getFirstDayOfWeek()));
    }

    /**
     * Convert Calendar.DAY_OF_WEEK -> stored week start value
     */
    public static int calendarDayToWeekStart(int calendarDay) {
        // Only Monday, Friday and Saturday get their own codes. Every other day, Sunday included,
        // maps to 0, so a Tuesday start reads back as Sunday through weekStartToCalendarDay.
        switch (calendarDay) {
            case Calendar.MONDAY:
                return 1;
            case Calendar.FRIDAY:
                return 2;
            case Calendar.SATURDAY:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Convert stored week start value -> Calendar.DAY_OF_WEEK
     */
    public static int weekStartToCalendarDay(int weekStart) {
        // Inverse of calendarDayToWeekStart for codes 1 to 3. Code 0 and any unknown code, such as
        // -1 or 4, give Calendar.SUNDAY.
        switch (weekStart) {
            case 1:
                return Calendar.MONDAY;
            case 2:
                return Calendar.FRIDAY;
            case 3:
                return Calendar.SATURDAY;
            default:
                return Calendar.SUNDAY;
        }
    }

    public static synchronized void setWeekStart(Context context, int weekStart) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET,
                Activity.MODE_PRIVATE).edit();
        // Takes the stored code (0 to 3), not a Calendar day. The migration converts with
        // calendarDayToWeekStart before calling this.
        editor.putInt(WEEK_START, weekStart);
        editor.apply();
    }

    /**
     * @return the alarm_crescendoDuration setting
     */
    public static int getAlarmCrescendoDuration(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        // 0 when unset. The setter's parameter names the unit as seconds.
        return preferences.getInt(ALARM_CRESCENDODURATION, 0);
    }

    public static void setAlarmCrescendoDuration(Context context, int timeInSeconds) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        editor.putInt(ALARM_CRESCENDODURATION, timeInSeconds);
        editor.apply();
    }

    /**
     * @return the alarm ring duration setting
     */
    public static synchronized int getAlarmRingDuration(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        // The default is 10 when OverseasChecker reports overseas and 3 otherwise, in minutes per
        // the setter's parameter. The migration's fallback for "auto_silence" is also 10.
        return preferences.getInt(ALARM_RING_DURATION, OverseasChecker.getInstance().isOverseas() ? 10 : 3);
    }

    public static synchronized void setAlarmRingDuration(Context context, int minute) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        editor.putInt(ALARM_RING_DURATION, minute);
        editor.apply();
    }

    public static synchronized boolean isSkipOnceHintDialogShown(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        // A missing key reads as false, so the hint counts as not yet shown.
        return preferences.getBoolean(SKIP_ONCE_HINT_DIALOG_SHOWN, false);
    }

    public static synchronized void setSkipOnceHintDialogShown(Context context, boolean shown) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        editor.putBoolean(SKIP_ONCE_HINT_DIALOG_SHOWN, shown);
        editor.apply();
    }

    /**
     * @return the timer_crescendoDuration setting
     */
    public static int getTimerCrescendoDuration(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        // 0 when unset, like the alarm crescendo duration, and stored separately from it.
        return preferences.getInt(TIMER_CRESCENDODURATION, 0);
    }

    public static void setTimerCrescendoDuration(Context context, int timeInSeconds) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        editor.putInt(TIMER_CRESCENDODURATION, timeInSeconds);
        editor.apply();
    }

    public static int getTimerVibrateMode(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        // 0 when unset. The migration writes 1 when the legacy timer vibrate was on and 0 when it
        // was off.
        return preferences.getInt(TIMER_VIBRATE_MODE, 0);
    }

    public static void setTimerVibrateMode(Context context, int mode) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        editor.putInt(TIMER_VIBRATE_MODE, mode);
        editor.apply();
    }

    public static synchronized void setHomeCityId(Context context, int newId) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        editor.putInt(HOME_CITY_ID, newId);
        editor.apply();
    }

    public static synchronized int getHomeCityId(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        // -1 means no home city id has been stored.
        return preferences.getInt(HOME_CITY_ID, -1);
    }

    public static synchronized void setPhysicalClock(Context context, int id) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        editor.putInt(PHYSICAL, id);
        editor.apply();
    }

    public static synchronized int getPhysicalClock(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        // The physical value defaults to 1 when unset, and the rolling value read by
        // getRollingClock defaults to 0.
        return preferences.getInt(PHYSICAL, 1);
    }

    public static synchronized void setRollingClock(Context context, int id) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        editor.putInt(ROLLING, id);
        editor.apply();
    }

    public static void setScreensaverNightMode(Context context, Boolean on) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        // Takes a boxed Boolean and stores it with putBoolean. There is no matching getter in this
        // class.
        editor.putBoolean(SCREENSAVER_NIGHT_MODE, on);
        editor.apply();
    }

    public static synchronized int getRollingClock(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        return preferences.getInt(ROLLING, 0);
    }

    public static synchronized void setScreensaverClockStyle(Context context, int style) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        // The migration writes 1 for a digital screensaver clock and 0 for any other legacy style.
        editor.putInt(SCREENSAVER_CLOCK_STYLE, style);
        editor.apply();
    }

    public static synchronized boolean isVoiceAlarm(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        // A missing key reads as true, as does the shutdown alarm switch below. The repeat
        // single-close switch defaults to false.
        return preferences.getBoolean(VOICE_ALARM, true);
    }

    public static synchronized void setVoiceAlarm(Context context, boolean sp) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        editor.putBoolean(VOICE_ALARM, sp);
        editor.apply();
    }

    public static boolean isShutdownAlarmSwitch(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        return preferences.getBoolean(SHUTDOWN_ALARM_SWITCH, true);
    }

    public static void setShutdownAlarmSwitch(Context context, boolean sp) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        editor.putBoolean(SHUTDOWN_ALARM_SWITCH, sp);
        editor.apply();
    }

    public static synchronized boolean isRepeatAlarmSingleCloseSwitch(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        return preferences.getBoolean(REPEAT_ALARM_SINGLE_CLOSE_SWITCH, false);
    }

    public static synchronized void setRepeatAlarmSingleCloseSwitch(Context context, boolean sp) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        editor.putBoolean(REPEAT_ALARM_SINGLE_CLOSE_SWITCH, sp);
        editor.apply();
    }

    public static synchronized void setAdvanceNoticeTimePosition(Context context, int position) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        // Takes a position code from 0 to 3, not minutes. The migration converts legacy minutes
        // with minutesToAdvanceNoticePosition first.
        editor.putInt(ADVANCE_NOTICE_TIME_POSITION, position);
        editor.apply();
    }

    public static synchronized int getAdvanceNoticeTimePosition(Context context) {
        int defaultValue;
        // With no stored position, new users get 1 (30 minutes) and others get 3 (0 minutes).
        if (AlarmPrefs.isNewUser(context)) {
            defaultValue = 1;
        } else {
            defaultValue = 3;
        }
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        return preferences.getInt(ADVANCE_NOTICE_TIME_POSITION, defaultValue);
    }

    public static int advanceNoticePositionToMinutes(int position) {
        // Position codes: 0 is 15 minutes, 2 is 60 and 3 is 0. Position 1 and any other code fall
        // into the default of 30.
        switch (position) {
            case 0:
                return 15;
            case 2:
                return 60;
            case 3:
                return 0;
            default:
                return 30;
        }
    }

    public static synchronized long getAdvanceNoticeMillis(Context context) {
        int defaultValue;
        // Repeats the new-user default rule of getAdvanceNoticeTimePosition inline instead of
        // calling it, so the two rules must be changed together to keep agreeing when no position
        // is stored.
        if (AlarmPrefs.isNewUser(context)) {
            defaultValue = 1;
        } else {
            defaultValue = 3;
        }
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        int positionValue = preferences.getInt(ADVANCE_NOTICE_TIME_POSITION, defaultValue);
        long timeMillis = 0;
        // Example: position 2 gives 60 * 60000 = 3,600,000 ms, which still fits in an int before
        // widening. Position 3 and any other code leave 0.
        switch (positionValue) {
            case 0:
                timeMillis = 15 * 60000;
                break;
            case 1:
                timeMillis = 30 * 60000;
                break;
            case 2:
                timeMillis = 60 * 60000;
                break;
            default:
                break;
        }
        return timeMillis;
    }

    public static int minutesToAdvanceNoticePosition(int minutes) {
        // Inverse of advanceNoticePositionToMinutes for 0, 15, 30 and 60. Any other count, such as
        // 45, maps to position 1 (30 minutes).
        switch (minutes) {
            case 0:
                return 3;
            case 15:
                return 0;
            case 30:
                return 1;
            case 60:
                return 2;
            default:
                return 1;
        }
    }

    public static Boolean isMigrationCompleted(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE);
        // The value is read as a primitive and then boxed, so the returned Boolean is never null.
        return preferences.getBoolean(MIGRATION_SETTING_DATA_COMPLETED, false);
    }

    public static void setMigrationCompleted(Context context, boolean flag) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(CLOCK_SET, Activity.MODE_PRIVATE).edit();
        editor.putBoolean(MIGRATION_SETTING_DATA_COMPLETED, flag);
        editor.apply();
    }

    public static synchronized void migrateAsync(Context context) {
        // Does nothing unless the overseas flag was set at class load. Otherwise the work runs on
        // the ThreadPoolUtils pool, and the caller returns before any value is copied.
        if (sVersionFlag) {
            ThreadPoolUtils.getInstance().execute(() -> {
                runMigration(context);
            });
        }
    }

    private static void runMigration(Context context) {
        // The only step run on the pool thread.
        migrateDataFromOverSea(context);
    }

    /**
     * Can also be called directly. It repeats the overseas check, then copies each legacy key only
     * if it is present, using this class's setters so the values land in "clockset".
     */
    @SuppressLint("SecDev_Quality_DR_48")
    public static void migrateDataFromOverSea(Context context) {
        if (!sVersionFlag) {
            return;
        }
        try {
            // The completion flag makes the copy run once. It is set only after every key has been
            // read, so an exception part way leaves it false, and the next run copies again and
            // overwrites values already written.
            if (!isMigrationCompleted(context)) {
                SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences("com.android.deskclock_preferences", Activity.MODE_PRIVATE);
                if (preferences != null) {
                    if (preferences.contains("volume_button_setting")) {
                        // Legacy numeric settings are stored as strings and parsed here. A
                        // non-numeric string throws NumberFormatException, which the catch below
                        // logs.
                        setPhysicalClock(context, Integer.parseInt(preferences.getString("volume_button_setting", "1")));
                    }
                    if (preferences.contains("power_off_clock")) {
                        setShutdownAlarmSwitch(context, preferences.getBoolean("power_off_clock", true));
                    }
                    if (preferences.contains("auto_silence")) {
                        setAlarmRingDuration(context, Integer.parseInt(preferences.getString("auto_silence", "10")));
                    }
                    if (preferences.contains("week_start")) {
                        // The legacy value is treated as a Calendar day constant. Example: "2"
                        // (Calendar.MONDAY) is stored as code 1. The default string is never used,
                        // because the key is known to exist.
                        setWeekStart(context, calendarDayToWeekStart(Integer.parseInt(
                                preferences.getString("week_start",
                                        String.valueOf(calendarDayToWeekStart(Calendar.getInstance().getFirstDayOfWeek()))))));
                    }
                    if (preferences.contains("alarm_crescendo_duration")) {
                        setAlarmCrescendoDuration(context, Integer.parseInt(preferences.getString("alarm_crescendo_duration", "0")));
                    }
                    if (preferences.contains("timer_crescendo_duration")) {
                        setTimerCrescendoDuration(context, Integer.parseInt(preferences.getString("timer_crescendo_duration", "0")));
                    }
                    if (preferences.contains("timer_ringtone")) {
                        String str = preferences.getString("timer_ringtone", null);
                        // A stored null is skipped, so Uri.parse is called only with a real
                        // string.
                        if (str != null) {
                            RingtoneBackup.setTimerRingtone(context, Uri.parse(str));
                        }
                    }
                    if (preferences.contains("timer_vibrate")) {
                        if (preferences.getBoolean("timer_vibrate", false)) {
                            setTimerVibrateMode(context, 1);
                        } else {
                            setTimerVibrateMode(context, 0);
                        }
                    }
                    if (preferences.contains("alarm_ring_notification")) {
                        // The legacy value is in minutes and is converted to a position code.
                        // Example: "60" becomes position 2.
                        setAdvanceNoticeTimePosition(context, minutesToAdvanceNoticePosition(
                                Integer.parseInt(preferences.getString("alarm_ring_notification", "30"))));
                    }
                    // Runs even when "clock_style" is absent. In that case the default "DIGITAL"
                    // makes the digital style true.
                    CityPersistence.setDigitalClockStyle(context, "DIGITAL".equals(preferences.getString(
                            "clock_style", "DIGITAL")));

                    if (preferences.contains("screensaver_clock_style")) {
                        if ("DIGITAL".equals(preferences.getString("screensaver_clock_style", "DIGITAL"))) {
                            setScreensaverClockStyle(context, 1);
                        } else {
                            setScreensaverClockStyle(context, 0);
                        }
                    }

                    if (preferences.contains("screensaver_night_mode")) {
                        setScreensaverNightMode(context, preferences.getBoolean("screensaver_night_mode", false));
                    }
                    // Read without a contains check, so CityUtils.setHomeZone receives null when
                    // the legacy file has no home time zone.
                    String homeTimeZone = preferences.getString(
                            "home_time_zone", null);
                    LogUtils.logDebug("SettingsSharedPreference", "migrationDataFromOverSea home_time_zone: " + homeTimeZone);
                    CityUtils.setHomeZone(context, homeTimeZone);
                    // Completion is recorded before the legacy keys are deleted. A later call
                    // therefore finds the flag and skips copying even if some legacy keys remain.
                    setMigrationCompleted(context, true);
                    // Only the keys read above are removed. Any other entries in the legacy file
                    // stay.
                    preferences.edit()
                            .remove("volume_button_setting")
                            .remove("power_off_clock")
                            .remove("auto_silence")
                            .remove("week_start")
                            .remove("alarm_crescendo_duration")
                            .remove("timer_crescendo_duration")
                            .remove("timer_ringtone")
                            .remove("timer_vibrate")
                            .remove("clock_style")
                            .remove("home_time_zone")
                            .remove("alarm_ring_notification")
                            .remove("screensaver_clock_style")
                            .remove("screensaver_night_mode")
                            .remove("home_time_zone")
                            .apply();
                }
            }
        } catch (Exception e) {
            // Any failure ends the migration with one log line and no rethrow. This includes a
            // parse error or a legacy key of an unexpected type, which makes getString or
            // getBoolean throw ClassCastException. Keys copied before the failure stay written.
            LogUtils.logErrorTagged("SettingsSharedPreference", "migrationDataFromOverSea exception: " + e.getMessage());
        }
    }
}
