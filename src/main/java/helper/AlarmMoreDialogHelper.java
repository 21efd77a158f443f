/*
 * Static entry points for the flip cover's alarm pages. The navigation methods build an Intent
 * carrying an "extraBundle" of extras and start the target. The voice methods turn an NluResult's
 * slots into an hour, a minute and a day mask, then look for a matching alarm and either enable it
 * or create one. Most launches catch and log start failures, but openAlarmCardSet does not.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.SleepAlarmManager;
import com.android.BBKClock.alarmclock.adapter.AlarmItemAdapter;
import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.alarmclock.view.fragment.SetAlarmFragment;
import com.android.BBKClock.flip.alarmcard.AlarmCardSetActivity;
import com.android.BBKClock.flip.alarmcard.AlarmListActivity;
import com.vivo.agent.interact.NluResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.util2.LogUtils;
import app.util2.ScheduleNavigator;
import app.util2.VoiceUtils;

/**
 * What the flip-cover alarm card opens and does for its pages: the alarm editor of the card, the
 * alarm list, the full alarm settings on the phone, the sleep schedule, and the alarm a voice
 * command ("alarm.operate_alarm" with a "clock_calculated" time "HH:mm" and a "repeat" of seven
 * 0/1 days, Monday first) asks for.
 */
public class AlarmMoreDialogHelper {
    private static final String TAG = "AlarmMoreDialogHelper";
    /** Request code of the card editor; the home card reloads through its observer. */
    private static final int REQUEST_ALARM_CARD_SET = 1000;

    /**
     * A sleep alarm opens the sleep schedule of its rule, any other alarm the card editor.
     */
    public static void show(Activity activity, Alarm alarm, String ruleId) {
        if (activity == null || alarm == null) {
            return;
        }
        // With a null ruleId the sleep alarm lookup is skipped, and the alarm is compared against
        // null.
        Alarm sleepAlarm = ruleId == null ? null : SleepAlarmManager.getInstance().getAlarmByRuleId(activity, ruleId);
        if (alarm.equals(sleepAlarm)) {
            ScheduleNavigator.startHealthSchedule(activity, alarm, ruleId);
        } else {
            // Page type 1 is what this path reports to the card editor, whereas openAlarmSettings
            // passes the caller's own type.
            openAlarmCardSet(activity, alarm.id, 1);
        }
    }

    /**
     * "More settings" of the card editor: the full alarm editor with the time on the wheels.
     */
    public static void show(Activity activity, boolean fromDialog, int hour, int minutes, int alarmId) {
        Intent intent = new Intent(activity, SetAlarm.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", SetAlarmFragment.TAG);
        bundle.putBoolean("fromDialog", fromDialog);
        bundle.putInt("hour", hour);
        bundle.putInt("minute", minutes);
        bundle.putInt("alarm_id", alarmId);
        // An id of -1 stands for a new alarm, so the editor is told it came from the add button.
        bundle.putBoolean("fromAddButton", alarmId == -1);
        intent.putExtra("extraBundle", bundle);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "show more settings:" + e);
        }
    }

    public static void openAlarmSettings(Activity activity, AlarmItemAdapter adapter, long alarmId, int fromPageType) {
        // The long id is cast to int to fill the editor's int "alarm_id" extra.
        openAlarmCardSet(activity, (int) alarmId, fromPageType);
    }

    public static void openSleepAlarmCard(Activity activity, Alarm alarm, String ruleId) {
        ScheduleNavigator.startHealthSchedule(activity, alarm, ruleId);
    }

    private static void openAlarmCardSet(Activity activity, int alarmId, int fromPageType) {
        Intent intent = new Intent(activity, AlarmCardSetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("alarm_id", alarmId);
        bundle.putInt("KEY_ALARM_FROM_PAGE_TYPE", fromPageType);
        intent.putExtra("extraBundle", bundle);
        // Started for a result with REQUEST_ALARM_CARD_SET; unlike the other launchers here, a
        // failure to start is not caught.
        activity.startActivityForResult(intent, REQUEST_ALARM_CARD_SET);
    }

    public static void openAlarmList(Context context, NluResult result) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AlarmListActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, while an
        // activity context keeps the list in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "openAlarmList:" + e);
        }
    }

    public static void openNetworkSettings(Context context) {
        try {
            // NEW_TASK is set whatever kind of context is passed, so a non-activity context can
            // also start the settings screen.
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "openNetworkSettings:" + e);
        }
    }

    public static void playCreateFeedback(Context context) {
        // Feedback is played only for an activity that has a window; any other context does
        // nothing.
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            ((Activity) context).getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }

    /**
     * @return {hour, minute, days}: the time of "clock_calculated" (its last "H:mm" part) and the
     * "repeat" days as a DaysOfWeek mask, Monday at bit 0
     */
    public static int[] parseAlarmTime(NluResult result) {
        // For example, "tomorrow 07:30" with repeat "1111100" gives {7, 30, 31}. A clock that
        // getClock rejects leaves hour and minute at 0. "7:" sets the hour and then fails on the
        // missing minute, which gives 7:00.
        int[] time = new int[3];
        String clock = getClock(result);
        if (clock != null) {
            String[] parts = clock.split(":");
            try {
                time[0] = Integer.parseInt(parts[0].trim());
                time[1] = Integer.parseInt(parts[1].trim());
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "parseAlarmTime:" + e);
            }
        }
        // The days are parsed even when the clock is missing, so "repeat" alone still fills the
        // mask.
        time[2] = parseDays((String) result.getSlot().get("repeat"));
        return time;
    }

    /**
     * The next time the alarm rings: today or the next day it repeats on, or tomorrow when the time
     * has passed.
     */
    public static Calendar buildAlarmCalendar(int hour, int minute, int second, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        // For example, at 08:00 a 07:30 alarm moves to tomorrow, and a time equal to now also
        // counts as passed.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // With a repeat mask, the date then moves forward by the days that
        // DaysOfWeek.getDaysUntilNext reports from that candidate day. A zero mask keeps today or
        // tomorrow.
        if (days != 0) {
            Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(days);
            calendar.add(Calendar.DAY_OF_YEAR, daysOfWeek.getDaysUntilNext(calendar));
        }
        return calendar;
    }

    public static String formatWeekday(long millis, Locale locale) {
        // "EEEE" gives the full weekday name in the locale, such as Monday for English.
        return new SimpleDateFormat("EEEE", locale).format(millis);
    }

    /** True when "repeat" names exactly five days. */
    public static boolean isFiveDayRepeat(String repeat) {
        if (repeat == null) {
            return false;
        }
        int count = 0;
        // Counts every '1' in the whole string, not only the first seven as parseDays does.
        // "1111100" gives true and "1111111" gives false.
        for (int i = 0; i < repeat.length(); i++) {
            if (repeat.charAt(i) == '1') {
                count++;
            }
        }
        return count == 5;
    }

    public static long getTodayMillis(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        // Unlike buildAlarmCalendar, this never rolls forward, so the result may lie in the past.
        return calendar.getTimeInMillis();
    }

    /**
     * Switches on an alarm that already has the asked time and days.
     *
     * @return false when there is none
     */
    public static boolean enableExistingAlarm(Context context, NluResult result) {
        int[] time = parseAlarmTime(result);
        // Hour, minutes and daysofweek must all match, so with an unparsable clock the query looks
        // for 0:00.
        List<Alarm> alarms = AlarmHelper.getAlarms(context.getContentResolver(), "hour=? AND minutes=? AND daysofweek=?",
                String.valueOf(time[0]), String.valueOf(time[1]), String.valueOf(time[2]));
        if (alarms.isEmpty()) {
            return false;
        }
        // Only the first match is considered. An alarm that is already enabled is left untouched
        // but still counts as found.
        Alarm alarm = alarms.get(0);
        if (!alarm.enabled) {
            alarm.enabled = true;
            // The enabled flag is written through updateAlarm before enableAlarm is called with
            // the same alarm.
            AlarmHelper.updateAlarm(context, alarm);
            AlarmHelper.enableAlarm(context, alarm);
        }
        return true;
    }

    public static boolean addAlarm(Context context, NluResult result) {
        String clock = getClock(result);
        if (clock == null) {
            return false;
        }
        // The raw "repeat" string goes to createNewAlarm, not the parsed mask. A non-null third
        // entry in the returned array is taken as success.
        String[] info = VoiceUtils.getInstance(context).createNewAlarm(clock, (String) result.getSlot().get("repeat"));
        return info[2] != null;
    }

    private static String getClock(NluResult result) {
        String clock = (String) result.getSlot().get("clock_calculated");
        // A value without ':' counts as no time at all, so addAlarm returns false and
        // parseAlarmTime keeps 0:00.
        if (clock == null || !clock.contains(":")) {
            return null;
        }
        clock = clock.trim();
        // Only the text after the last space is kept, so "tomorrow 07:30" yields "07:30".
        int space = clock.lastIndexOf(' ');
        return space >= 0 ? clock.substring(space + 1) : clock;
    }

    private static int parseDays(String repeat) {
        int days = 0;
        if (repeat != null) {
            // Character i of "repeat" sets bit i, for at most seven characters. "1010000" sets
            // bits 0 and 2, which gives mask 5. Any character other than '1' counts as off.
            for (int i = 0; i < repeat.length() && i < 7; i++) {
                if (repeat.charAt(i) == '1') {
                    days |= 1 << i;
                }
            }
        }
        return days;
    }
}
