/*
 * Static accessors that map each app setting or flag to a key in one of several named
 * SharedPreferences files, each obtained through AlarmUtils.getInstance(context).getPreferences.
 * Writes go through an Editor and apply(), so the in-memory value changes at once and the disk
 * write happens later. Some access-media calls short-circuit when OverseasChecker reports
 * overseas, so their stored values are neither read nor written there. The snooze methods also
 * mirror, into the Settings.System value "snooze_notify", whether any alarm id is still recorded.
 * The pre-alarm and snooze groups are synchronized on this class, so their multi-step edits run
 * one at a time.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.AlarmUtils;

public class AlarmPrefs {

    /**
     * ActionGuidePrefs uses the same file name and keeps its "action_guide" flags there next to
     * the keys used here.
     */
    private static final String ACCESS_TIPS = "access_tips";
    private static final String BACK_UP_ALARMS = "back_up_alarms";
    /**
     * This one file holds two separate values: the alarm URI and the alarm vibrate tag.
     */
    private static final String BACK_UP_URI = "back_up_uri";
    /**
     * The two holiday tip files use the same keys, "tip_one" and "tip_two", so only the file name
     * keeps the two pairs of tips apart.
     */
    private static final String HOLIDAY_OR_WORKDAY_TIP = "holidayOrWorkdayTip";
    private static final String HOLIDAY_BUT_IS_WORKDAY_TIP = "holidayButIsWorkdayTip";
    private static final String NEWS_NAME = "sharedpreference_news";
    /**
     * getPlayRecords returns everything in this file, so every key written here is a card id.
     */
    private static final String SP_NEWS_PLAY_RECORD = "sp_news_play_record";
    private static final String PRE_ALARM_NOTIFICATION = "pre_alarm_notification";

    private static final String SEND_TIPS = "send_tips";
    private static final String NETWORK = "network_name";//操作网络相关
    private static final String REMIND_LATER_TIPS = "remind_later_tips";

    /**
     * Three independent timer values live in this file: "bbk_timer_week", "timers" and "weeks".
     */
    private static final String TIMER_PREF_NAME = "bbktimer";

    /**
     * When OverseasChecker reports overseas this returns true without touching storage. Elsewhere
     * a missing key also counts as agreed.
     */
    public static boolean isAgreeAccessMedia(Context context) {
        if (OverseasChecker.getInstance().isOverseas()) {
            return true;
        }
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(ACCESS_TIPS,
                Activity.MODE_PRIVATE);
        return preferences.getBoolean("agree_access_media", true);
    }

    /**
     * Nothing is stored while overseas, matching the getter, which answers true there without
     * reading.
     */
    public static void setAgreeAccessMedia(Context context, boolean agree) {
        if (OverseasChecker.getInstance().isOverseas()) {
            return;
        }
        SharedPreferences.Editor editor =AlarmUtils.getInstance(context).getPreferences(ACCESS_TIPS,
                Activity.MODE_PRIVATE).edit();
        editor.putBoolean("agree_access_media", agree);
        editor.apply();
    }

    /**
     * A missing key reads as true, so a fresh install counts as a new user until setNewUser(false)
     * is stored. ClockPrefs reads this to choose its advance-notice default position.
     */
    public static boolean isNewUser(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(ACCESS_TIPS,
                Activity.MODE_PRIVATE);
        return preferences.getBoolean("new_user", true);
    }

    public static void setNewUser(Context context, boolean flag) {
        SharedPreferences.Editor editor =AlarmUtils.getInstance(context).getPreferences(ACCESS_TIPS,
                Activity.MODE_PRIVATE).edit();
        editor.putBoolean("new_user", flag);
        editor.apply();
    }

    /**
     * Unlike isNewUser, a missing key reads as false here.
     */
    public static boolean isNewUserForOs4(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(ACCESS_TIPS,
                Activity.MODE_PRIVATE);
        return preferences.getBoolean("new_user_for_OS4", false);
    }

    public static void setNewUserForOs4(Context context, boolean flag) {
        SharedPreferences.Editor editor =AlarmUtils.getInstance(context).getPreferences(ACCESS_TIPS,
                Activity.MODE_PRIVATE).edit();
        editor.putBoolean("new_user_for_OS4", flag);
        editor.apply();
    }

    /**
     * Returns true overseas without reading. Elsewhere the default is false, which is the opposite
     * of isAgreeAccessMedia's default.
     */
    public static boolean isShowAccessMediaDialog(Context context) {
        if (OverseasChecker.getInstance().isOverseas()) {
            return true;
        }
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(ACCESS_TIPS,
                Activity.MODE_PRIVATE);
        return preferences.getBoolean("show_access_media_dialog", false);
    }

    public static void setShowAccessMediaDialog(Context context, boolean access) {
        if (OverseasChecker.getInstance().isOverseas()) {
            return;
        }
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(ACCESS_TIPS,
                Activity.MODE_PRIVATE).edit();
        editor.putBoolean("show_access_media_dialog", access);
        editor.apply();
    }

    /**
     * Returns an empty string when nothing is stored, so a stored empty value and a missing one
     * look the same to callers.
     */
    public static String getBackupAlarms(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(BACK_UP_ALARMS,
                Activity.MODE_PRIVATE);
        return preferences.getString("backup_alarms", "");
    }

    /**
     * The value is stored as given. Writing an empty string makes it indistinguishable from never
     * having backed up.
     */
    public static void setBackupAlarms(Context context, String value) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(BACK_UP_ALARMS,
                Activity.MODE_PRIVATE).edit();
        editor.putString("backup_alarms", value);
        editor.apply();
    }

    public static String getAlarmUri(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(BACK_UP_URI,
                Activity.MODE_PRIVATE);
        // Empty string when no URI has been stored.
        return preferences.getString("alarm_uri", "");
    }

    public static void setAlarmUri(Context context, String value) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(BACK_UP_URI,
                Activity.MODE_PRIVATE).edit();
        editor.putString("alarm_uri", value);
        editor.apply();
    }

    /**
     * A missing key means not agreed. Every read writes a debug log line.
     */
    public static boolean isAgreeToNetwork(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(NETWORK, Activity.MODE_PRIVATE);
        boolean agree = preferences.getBoolean("agree_to_network", false);
        LogUtils.logDebug("AlarmSharedPreferences", "getInternetState = agree:" + agree);
        return agree;
    }

    public static void setAgreeToNetwork(Context context, boolean isAgree) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(NETWORK, Activity.MODE_PRIVATE).edit();
        editor.putBoolean("agree_to_network", isAgree);
        editor.apply();
    }

    public static String getHolidayOrWorkdayTip(Context context, int flag) {
        SharedPreferences sp = AlarmUtils.getInstance(context).getPreferences(HOLIDAY_OR_WORKDAY_TIP, Context.MODE_PRIVATE);
        // Flag 1 selects "tip_one". Any other value, such as 0, 2 or -1, selects "tip_two".
        // Missing tips read as empty strings.
        if (flag == 1) {
            return sp.getString("tip_one", "");
        } else {
            return sp.getString("tip_two", "");
        }
    }

    public static void setHolidayOrWorkdayTip(Context context, String tip, int flag) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(HOLIDAY_OR_WORKDAY_TIP, Context.MODE_PRIVATE).edit();
        // Uses the same flag rule as the getter, so a tip saved with flag 2 is read back with flag
        // 0 or flag 2 alike.
        if (flag == 1) {
            editor.putString("tip_one", tip);
        } else {
            editor.putString("tip_two", tip);
        }
        LogUtils.logDebug("AlarmSharedPreferences", "setHolidayOrWorkdayTips = holidayOrWorkdayTip:" + tip + ",flag:" + flag);
        editor.apply();
    }


    /**
     * These four methods and their setters share the "network_holiday" file with distinct keys,
     * and each defaults to false or -1 when unset.
     */
    public static boolean isFestivalPageHolidayTipsShown(Context context) {
        SharedPreferences sp = AlarmUtils.getInstance(context).getPreferences("network_holiday", Context.MODE_PRIVATE);
        return sp.getBoolean("festival_page_holiday_tips_shown", false);
    }

    public static void setFestivalPageHolidayTipsShown(Context context, boolean isShown) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences("network_holiday", Context.MODE_PRIVATE).edit();
        editor.putBoolean("festival_page_holiday_tips_shown", isShown);
        editor.apply();
    }

    public static boolean isHolidayTipsAgreed(Context context) {
        SharedPreferences sp = AlarmUtils.getInstance(context).getPreferences("network_holiday", Context.MODE_PRIVATE);
        return sp.getBoolean("holiday_tips_agreed", false);
    }

    public static void setHolidayTipsAgreed(Context context, boolean isAgree) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences("network_holiday", Context.MODE_PRIVATE).edit();
        editor.putBoolean("holiday_tips_agreed", isAgree);
        editor.apply();
    }

    public static boolean isButtonHolidayTipsShown(Context context) {
        SharedPreferences sp = AlarmUtils.getInstance(context).getPreferences("network_holiday", Context.MODE_PRIVATE);
        return sp.getBoolean("button_holiday_tips_shown", false);
    }

    public static void setButtonHolidayTipsShown(Context context, boolean isShown) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences("network_holiday", Context.MODE_PRIVATE).edit();
        editor.putBoolean("button_holiday_tips_shown", isShown);
        editor.apply();
    }

    public static int getHolidayTipsShownDate(Context context) {
        SharedPreferences sp = AlarmUtils.getInstance(context).getPreferences("network_holiday", Context.MODE_PRIVATE);
        // -1 means no date has been stored. The int from the setter is kept exactly as passed, and
        // no unit is checked here.
        return sp.getInt("alarm_page_holiday_tips_shown_date", -1);
    }

    public static void setHolidayTipsShownDate(Context context, int day) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences("network_holiday", Context.MODE_PRIVATE).edit();
        editor.putInt("alarm_page_holiday_tips_shown_date", day);
        editor.apply();
    }

    public static String getNewsData(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(NEWS_NAME, Activity.MODE_PRIVATE);
        return preferences.getString("news_data", "");
    }

    public static void setNewsData(Context context, String value) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(NEWS_NAME, Activity.MODE_PRIVATE).edit();
        // TextUtils.isEmpty treats both null and "" as empty. In that case the data and its
        // timestamp are removed together, so getNewsUpdateTime falls back to 0.
        if (TextUtils.isEmpty(value)) {
            editor.remove("news_update_time");
            editor.remove("news_data");
        } else {
            // Non-empty data is stored with the current wall-clock time in milliseconds, in the
            // same apply.
            editor.putLong("news_update_time", System.currentTimeMillis());
            editor.putString("news_data", value);
        }
        editor.apply();
    }

    public static long getNewsUpdateTime(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(NEWS_NAME, Activity.MODE_PRIVATE);
        // 0 means no news data is stored, because setNewsData removes this key together with the
        // data.
        return preferences.getLong("news_update_time", 0);
    }

    /**
     * The id is kept in the news file, but setNewsData does not remove it, so clearing the news
     * data leaves the last id in place.
     */
    public static void setNewsId(Context context, String value) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(NEWS_NAME, Activity.MODE_PRIVATE).edit();
        editor.putString("news_id", value);
        editor.apply();
    }

    public static String getNewsId(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(NEWS_NAME, Activity.MODE_PRIVATE);
        // Empty string when no id has been stored.
        return preferences.getString("news_id", "");
    }

    public static void removePlayRecord(Context context, String cardId) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(SP_NEWS_PLAY_RECORD, Activity.MODE_PRIVATE).edit();
        // Removing a card id that is not present leaves the file unchanged.
        editor.remove(cardId);
        editor.apply();
    }

    public static void putPlayRecord(Context context, String cardId, String content) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(SP_NEWS_PLAY_RECORD, Activity.MODE_PRIVATE).edit();
        // Writing an existing card id replaces its previous content.
        editor.putString(cardId, content);
        editor.apply();
    }

    public static Map<String, ?> getPlayRecords(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(SP_NEWS_PLAY_RECORD, Activity.MODE_PRIVATE);
        // Returns every entry of the play-record file keyed by card id. Values written through
        // putPlayRecord are strings.
        return preferences.getAll();
    }

    public static synchronized void setPreAlarmNotification(Context context,
                                                            int alarmId, long rtc, boolean isLater, String alarmLabel) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(PRE_ALARM_NOTIFICATION,
                Activity.MODE_PRIVATE).edit();
        // All four fields go into one editor and one apply, so they change together. The
        // "alarm_repeat" key holds the isLater argument.
        editor.putInt("alarm_id", alarmId);
        editor.putLong("alarm_time", rtc);
        editor.putBoolean("alarm_repeat", isLater);
        editor.putString("alarm_label", alarmLabel);
        editor.apply();
    }

    public static synchronized Map<String, Object> getPreAlarmNotification(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(PRE_ALARM_NOTIFICATION,
                Activity.MODE_PRIVATE);

        // Always returns the same four keys. After clearPreAlarmNotification they hold 0, 0L,
        // false and null. The int, long and boolean come back boxed, so callers cast by key.
        Map<String, Object> values = new ArrayMap<>();
        int alarmId = preferences.getInt("alarm_id", 0);
        long alarmTime = preferences.getLong("alarm_time", 0);
        boolean isLater = preferences.getBoolean("alarm_repeat", false);
        String label = preferences.getString("alarm_label", null);
        values.put("alarm_id", alarmId);
        values.put("alarm_time", alarmTime);
        values.put("alarm_repeat", isLater);
        values.put("alarm_label", label);
        return values;
    }

    public static synchronized void clearPreAlarmNotification(Context context) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(PRE_ALARM_NOTIFICATION,
                Activity.MODE_PRIVATE).edit();
        // Removes every key in the pre-alarm file, not just the four written above.
        editor.clear();
        editor.apply();
    }

    public static int getBbkTimerWeek(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(TIMER_PREF_NAME, Activity.MODE_PRIVATE);
        // Defaults are 0 here, 0 for "timers" and 2 for "weeks" when the keys are unset.
        return preferences.getInt("bbk_timer_week", 0);
    }

    public static void setBbkTimerWeek(Context context, int value) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(TIMER_PREF_NAME, Activity.MODE_PRIVATE).edit();
        editor.putInt("bbk_timer_week", value);
        editor.apply();
    }

    public static long getTimers(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(TIMER_PREF_NAME, Activity.MODE_PRIVATE);
        return preferences.getLong("timers", 0);
    }

    public static void setTimers(Context context, long timers) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(TIMER_PREF_NAME, Activity.MODE_PRIVATE).edit();
        editor.putLong("timers", timers);
        editor.apply();
    }

    public static int getTimerWeeks(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(TIMER_PREF_NAME, Activity.MODE_PRIVATE);
        return preferences.getInt("weeks", 2);
    }

    public static void setTimerWeeks(Context context, int weeks) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(TIMER_PREF_NAME, Activity.MODE_PRIVATE).edit();
        editor.putInt("weeks", weeks);
        editor.apply();
    }

    public static boolean isVosAlarmInserted(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences("insertVosAlarmData", Activity.MODE_PRIVATE);
        // A missing key reads as false, so the insert counts as not done until
        // setVosAlarmInserted(true) is stored.
        return preferences.getBoolean("isInserted", false);
    }

    public static void setVosAlarmInserted(Context context, boolean isInserted) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences("insertVosAlarmData", Activity.MODE_PRIVATE).edit();
        editor.putBoolean("isInserted", isInserted);
        editor.apply();
    }

    @SuppressLint("SecDev_Storage_06")
    public static synchronized void setSnoozeForAlarm(Context context, int alarmId) {
        // The system-wide "snooze_notify" value is set to 1 before the alarm id is recorded, so it
        // turns on with the first snoozed alarm.
        Settings.System.putInt(context.getContentResolver(), "snooze_notify", 1);
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences("alarm_snooze",
                Activity.MODE_PRIVATE).edit();
        // The stored 1 is only a marker. removeSnoozeForAlarm checks whether any key remains, not
        // what the values are.
        editor.putInt(String.valueOf(alarmId), 1);
        editor.apply();
    }

    @SuppressLint("SecDev_Storage_06")
    public static synchronized void removeSnoozeForAlarm(Context context, int alarmId) {
        SharedPreferences alarmSnoozesPrefs = AlarmUtils.getInstance(context).getPreferences("alarm_snooze",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = alarmSnoozesPrefs.edit();
        editor.remove(String.valueOf(alarmId));
        // apply() updates the in-memory map before it returns, so getAll() on the same instance
        // below already sees this removal.
        editor.apply();
        Map<String, ?> contents = alarmSnoozesPrefs.getAll();
        // The system value goes back to -1 only once no alarm id is left. Example: removing one of
        // two snoozed alarms leaves it at 1.
        if (contents.isEmpty()) {
            Settings.System.putInt(context.getContentResolver(), "snooze_notify", -1);
        }
    }

    @SuppressLint("SecDev_Storage_06")
    public static synchronized void clearSnooze(Context context) {
        // The system value is reset and the file emptied in the same call, so both agree that no
        // alarm is snoozed.
        Settings.System.putInt(context.getContentResolver(), "snooze_notify", -1);
        SharedPreferences.Editor editor =
                AlarmUtils.getInstance(context).getPreferences("alarm_snooze", Activity.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    public static String getAlarmVibrateTag(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences(BACK_UP_URI,
                Activity.MODE_PRIVATE);
        // Shares the "back_up_uri" file with the alarm URI. Empty string when unset.
        return preferences.getString("alarm_vibrate_tag", "");
    }

    public static void setAlarmVibrateTag(Context context, String value) {
        // Logs the tag before writing it.
        LogUtils.logDebug("AlarmSharedPreferences", "setBackupAlarmVibrateTag:" + value);
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(BACK_UP_URI,
                Activity.MODE_PRIVATE).edit();
        editor.putString("alarm_vibrate_tag", value);
        editor.apply();
    }

    public static boolean isOverseaOldData(Context context) {
        SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences("alarm_oversea_old_data",
                Activity.MODE_PRIVATE);
        // A missing key reads as false.
        return preferences.getBoolean("is_oversea_old_data", false);
    }

    public static void setOverseaOldData(Context context, boolean overseaOldData) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences("alarm_oversea_old_data",
                Activity.MODE_PRIVATE).edit();
        editor.putBoolean("is_oversea_old_data", overseaOldData);
        editor.apply();
    }



     public static String getHolidayButIsWorkdayTip(Context context, int flag) {
         // Same flag rule as getHolidayOrWorkdayTip: flag 1 reads "tip_one" and anything else
         // reads "tip_two", but from its own file.
         SharedPreferences sp = AlarmUtils.getInstance(context).getPreferences(HOLIDAY_BUT_IS_WORKDAY_TIP, Context.MODE_PRIVATE);
         if (flag == 1) {
             return sp.getString("tip_one", "");
         } else {
             return sp.getString("tip_two", "");
         }
     }

    public static void setHolidayButIsWorkdayTip(Context context, String tip, int flag) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(HOLIDAY_BUT_IS_WORKDAY_TIP, Context.MODE_PRIVATE).edit();
        if (flag == 1) {
            editor.putString("tip_one", tip);
        } else {
            editor.putString("tip_two", tip);
        }
        editor.apply();
    }

    public static boolean isRemindLaterTipsShown(Context context) {
        SharedPreferences sp = AlarmUtils.getInstance(context).getPreferences(REMIND_LATER_TIPS, Context.MODE_PRIVATE);
        // A missing key reads as false, so the tip counts as not yet shown.
        return sp.getBoolean("tips_shown", false);
    }

    public static void setRemindLaterTipsShown(Context context, boolean isShown) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(REMIND_LATER_TIPS, Context.MODE_PRIVATE).edit();
        editor.putBoolean("tips_shown", isShown);
        editor.apply();
    }

    public static boolean isSendTips(Context context) {
        SharedPreferences sp = AlarmUtils.getInstance(context).getPreferences(SEND_TIPS, Context.MODE_PRIVATE);
        // A missing key reads as true, so tips are sent until setSendTips(false) is stored.
        return sp.getBoolean("is_send_tips", true);
    }

    public static void setSendTips(Context context, boolean flag) {
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context).getPreferences(SEND_TIPS, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_send_tips", flag);
        editor.apply();
    }
}
