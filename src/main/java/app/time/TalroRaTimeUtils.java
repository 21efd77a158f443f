/*
 * Builds spoken and displayed strings from the current clock time and from a holiday name. Three
 * methods read the hour and minute, pick a morning, afternoon or evening greeting where used, and
 * switch to a 12-hour clock with an AM or PM word when LockScreenUtils.is24HourFormat returns
 * false; each then fills a string resource and logs it. The fourth maps a holiday name to an
 * announcement. Every method returns an empty string for a null context, and the hour logic is
 * repeated in each time method, so a change must be made in all of them.
 */
package app.time;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

import app.util2.LogUtils;
import app.util2.LockScreenUtils;
import com.android.BBKClock.R;

public class TalroRaTimeUtils {
    /**
     * Log tag passed to every LogUtils.logDebug call in this class.
     */
    private static final String TAG = "TalroRaTimeUtils";

    /**
     * 语音播报时间表现形式
     */
    public static String getTimeVoiceString(Context mContext) {
        // A null context yields an empty string instead of an exception, so callers get a usable
        // result without a null check.
        if (mContext == null) {
            return "";
        }
        // 取出时、分
        Calendar calendar = Calendar.getInstance();
        // Hour and minute come from the device's default time zone, which Calendar.getInstance
        // uses.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour_24 = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteOfHour = calendar.get(Calendar.MINUTE);

        // Starts as the 24-hour value and changes only in 12-hour mode, so in 24-hour mode 18
        // stays 18.
        int hourOfDay12 = hour_24;
        String strLeadWord;
        // Stays empty in 24-hour mode, so the resource gets an empty period argument.
        String strPeriodOfDay = "";
        // Greeting by hour: 0 to 11 morning, 12 to 18 afternoon, 19 to 23 evening; for example,
        // 19:05 is evening and 18:59 afternoon.
        if (hour_24 >= 12) {
            strLeadWord = mContext.getResources().getString(R.string.greeting_good_afternoon);
            if (hour_24 >= 19) {
                strLeadWord = mContext.getResources().getString(R.string.greeting_good_evening);
            }
        } else {
            strLeadWord = mContext.getResources().getString(R.string.greeting_good_morning);
        }
        // 12-hour conversion: 12 stays 12 with PM, 13 becomes 1 with PM, 0 becomes 12 with AM, and
        // 1 to 11 keep their value with AM.
        if (!LockScreenUtils.is24HourFormat(mContext)) {
            if (hour_24 >= 12) {
                strPeriodOfDay = mContext.getResources().getString(R.string.period_pm);
                hourOfDay12 = (hour_24 == 12) ? hour_24 : hour_24 - 12;
            } else {
                strPeriodOfDay = mContext.getResources().getString(R.string.period_am);
                hourOfDay12 = (hour_24 == 0) ? 12 : hour_24;
            }
        }
        // Four arguments in the order greeting, period, hour, minute, matching the placeholders of
        // alarm_voice_time. Both numbers are zero-padded with Locale.US so the digits stay ASCII
        // whatever the device locale; 9:05 in 12-hour mode passes 09 and 05.
        String voiceStr = mContext.getResources().getString(R.string.alarm_voice_time, strLeadWord, strPeriodOfDay,
                String.format(Locale.US, "%02d", hourOfDay12), String.format(Locale.US, "%02d", minuteOfHour));
        LogUtils.logDebug(TAG, "getTimeVoiceString:" + voiceStr);
        return voiceStr;
    }

    /**
     * Same hour, greeting and AM/PM logic as getTimeVoiceString, but the result fills toast_time
     * with unpadded numbers.
     */
    public static String getTimeNotificationTitle(Context mContext) {
        if (mContext == null) {
            return "";
        }
        // 取出时、分
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour_24 = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteOfHour = calendar.get(Calendar.MINUTE);

        int hourOfDay12 = hour_24;
        String strLeadWord;
        String strPeriodOfDay = "";
        if (hour_24 >= 12) {
            strLeadWord = mContext.getResources().getString(R.string.greeting_good_afternoon);
            if (hour_24 >= 19) {
                strLeadWord = mContext.getResources().getString(R.string.greeting_good_evening);
            }
        } else {
            strLeadWord = mContext.getResources().getString(R.string.greeting_good_morning);
        }
        if (!LockScreenUtils.is24HourFormat(mContext)) {
            if (hour_24 >= 12) {
                strPeriodOfDay = mContext.getResources().getString(R.string.period_pm);
                // For example, 12 stays 12 and 17 becomes 5.
                hourOfDay12 = (hour_24 == 12) ? hour_24 : hour_24 - 12;
            } else {
                strPeriodOfDay = mContext.getResources().getString(R.string.period_am);
                // Midnight, hour 0, is shown as 12; 1 to 11 stay as they are.
                hourOfDay12 = (hour_24 == 0) ? 12 : hour_24;
            }
        }
        // Only three arguments: the period word is joined directly to the hour, and %d leaves the
        // numbers unpadded, so 15:05 in 12-hour mode gives the PM text followed by 3, and 5 for
        // the minute.
        String notificationToast = mContext.getString(R.string.toast_time,
                strLeadWord, strPeriodOfDay + String.format(Locale.US, "%d", hourOfDay12),
                String.format(Locale.US, "%d", minuteOfHour));

        LogUtils.logDebug(TAG, "getTimeNotificationTitle notificationToast:" + notificationToast);
        return notificationToast;
    }

    /**
     * Like the other time methods but with no greeting; fills alarm_voice_snooze with the period,
     * the padded hour and the padded minute.
     */
    public static String getSnoozeTimeString(Context mContext) {
        if (mContext == null) {
            return "";
        }

        // 取出时、分
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int nTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nTimeMinute = calendar.get(Calendar.MINUTE);
        int hourOfDay = nTimeHour;
        String strPeriodOfDay = "";
        // In 12-hour mode, 0 becomes 12 with AM, 12 stays 12 with PM, and hours after 12 drop by
        // 12.
        if (!LockScreenUtils.is24HourFormat(mContext)) {//显示AM和PM
            if (nTimeHour >= 12) {
                strPeriodOfDay = mContext.getResources().getString(R.string.period_pm);
                hourOfDay = (nTimeHour == 12) ? nTimeHour : nTimeHour - 12;
            } else {
                strPeriodOfDay = mContext.getResources().getString(R.string.period_am);
                hourOfDay = (nTimeHour == 0) ? 12 : nTimeHour;
            }
        }
        // Hour and minute use %02d under Locale.US, so 7:03 passes 07 and 03.
        String snoozeTimeString = mContext.getResources().getString(R.string.alarm_voice_snooze,
                strPeriodOfDay, String.format(Locale.US, "%02d", hourOfDay), String.format(Locale.US, "%02d", nTimeMinute));

        LogUtils.logDebug(TAG, "getHolidayString snoozeTimeString:" + snoozeTimeString);
        return snoozeTimeString;
    }

    /**
     * 语音播报节日提醒
     */
    public static String getHolidayString(Context mContext, String nameOfToday) {
        // A null context returns an empty string before anything is logged.
        if (mContext == null) {
            return "";
        }

        LogUtils.logDebug(TAG, "getHolidayString today is:" + nameOfToday);

        // Default result: a null name, or one that contains none of the holiday strings, returns
        // empty.
        String todayVoice = "";
        if (null != nameOfToday) {
            // Checks run top to bottom and the first resource string found inside nameOfToday
            // wins, so a name holding two holiday strings takes the earlier branch and reordering
            // changes the results. Because matching uses contains, the name may carry extra text
            // around the holiday word. Each resource string is loaded again at every test.
            if (nameOfToday.contains(mContext.getResources().getString(R.string.feb_new_year))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_spring_new_year, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.feb_lan_tern))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_spring_lantern, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.mar_women))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_spring_women, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.apr_friends))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_spring_friend, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.may_bloody))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_spring_laborers, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.may_teacher))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_spring_teacher, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.may_better))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_spring_protection_party, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.jun_girl))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_children, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.jun_soldiers_birthday))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_soldiers_birthday, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.jul_communist_party))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_communist, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.aug_military_service))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_military_service, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.sep_teacher))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_autumn_teacher, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.sep_mid_autumn_festival))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_mid_autumn_festival, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.oct_golden_week))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_golden_week, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.oct_birthday_republic_day))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_birthday_republic_day, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.auto_double_eleven_festival))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_double_eleven_festival, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.dec_double_twelve_festival))) {
                // This announcement is fetched without format arguments, so nameOfToday is not
                // inserted into it.
                todayVoice = mContext.getResources().getString(R.string.due_today_string_double_twelve_festival);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.oct_national_day))) {
                // Tested after oct_golden_week and oct_birthday_republic_day, so a name that
                // contains one of those as well takes their earlier branch.
                todayVoice = mContext.getResources().getString(R.string.due_today_string_national_day, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.jan_new_year))) {
                // Tested after feb_new_year, so a name that also contains that string matches the
                // February branch first.
                todayVoice = mContext.getResources().getString(R.string.due_today_string_jan_new_year, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.apr_april_fool))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_april_fool, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.may_motherhood))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_mothers_day, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.jun_international_child))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_international_child, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.jun_father_day))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_dad_day, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.oct_halloween))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_halloween, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.dec_christmas))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_christmas, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.feb_valentines_day))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_valentines_day, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.mar_white_day))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_white_day, nameOfToday);
            } else if (nameOfToday.contains(mContext.getResources().getString(R.string.aug_valentines_day))) {
                todayVoice = mContext.getResources().getString(R.string.due_today_string_China_valentines_day, nameOfToday);
            }
        }

        // Logs the chosen text, which is empty when nothing matched.
        LogUtils.logDebug(TAG, "getHolidayString holiday:" + todayVoice);
        return todayVoice;
    }
}
