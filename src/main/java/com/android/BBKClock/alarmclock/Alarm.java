/*
 * Models one alarm as a mutable set of public fields: time, repeat rule, ring, vibrate and
 * broadcast options, snooze and skip state, and shift and date settings. An Alarm can be built
 * from a content-provider row, whose indices follow AlarmColumns.PROJECTION, or from an Intent, a
 * Parcel, another Alarm, or backup JSON in either of two layouts. It can be written back to a
 * Parcel and to both JSON layouts. The nested DaysOfWeek keeps a seven-bit day mask, with bit 0
 * for Monday through bit 6 for Sunday, and turns it into display text, per-day flags and next-day
 * counts. Most readers normalise the repeat code, so code 6 pins the mask to 31 and code 7 pins it
 * to 96. Because the fields are listed again in equals, hashCode, the parcel pair, both JSON
 * writers, the copy constructor and the cursor reader, a new field must be added to each of these
 * lists in step.
 */
package com.android.BBKClock.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.alarm.AlarmStateManager;

import com.android.BBKClock.R;
import com.android.BBKClock.TimerApplication;

import calendar.CalendarUtils;

import app.prefs.AlarmPrefs;

import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.TimerUriResolver;
import app.util2.VibrateUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The derived methods such as getRuleText, getRepeatType and isRepeating read the public fields
 * each time they are called. A caller that changes repeat or daysOfWeek therefore gets the new
 * result on the next call, with nothing to refresh.
 */
public final class Alarm implements Parcelable {
    private static final String TAG = "Alarm";
    public boolean enabled;
    public int hour;
    public int minutes;
    /**
     * Every constructor that creates a new alarm sets this to -1. isUnsaved reports true only for
     * values below -1, so -1 itself does not count as unsaved.
     */
    public int id;
    /**
     * isSkippable compares this with System.currentTimeMillis, so it holds epoch milliseconds.
     */
    public long alarmTime;
    public Uri alert;
    /**
     * This is the day mask for repeat code 0. For repeat codes 6 and 7, the cursor, parcel, Intent
     * and legacy-JSON readers overwrite it with 31 (Monday to Friday) and 96 (Saturday and
     * Sunday).
     */
    public DaysOfWeek daysOfWeek;
    public String label;
    /**
     * Although this is a string, toOldVosJSONObject passes it to Integer.parseInt, and parseJson
     * fills it from an int. It must therefore hold a decimal integer.
     */
    public String snooze = "5";// default snooze duration
    /**
     * This is the rule code switched on throughout the class. Code 0 uses daysOfWeek, code 5 uses
     * the shift fields, and codes 6 and 7 pin the mask. Codes 1 and 2 have their own texts, and
     * getRepeatType also produces 3 and 4 from code 0.
     */
    public int repeat = 0;
    /**
     * This holds a digit string. Old-format JSON writes "vibrate" as true only for "2". The legacy
     * and Intent readers map "4" to "2", and they give "3" vibrateMode 1.
     */
    public String remindWay;
    public int talker = 0;
    public int help;
    public String contacts;
    public String massage;
    public String uuid;
    public String mglabel;
    public int snoozeStatus = 0;//0:Not snoozed 1:Snoozed
    public int snoozeNumber = 0;//Has snoozed x number
    public int chinaHoliday = 0;
    public int shiftToday;
    public int shiftDaysCount;
    public String shiftDaysTime;
    public String shiftDaysEnabled;
    public long shiftModifyTime;
    public int snoozeTalker = 0;
    public int defaultRingtone = 1;
    /**
     * isTodayEnabled looks only at the digit after the first 'D'. The Intent reader and the no-arg
     * constructor fall back to "A1B1C1D1" when no value is given.
     */
    public String broadcastContent = "A1B1C1D1";
    /**
     * A value of 0 means no vibration, as isVibrateDisabled shows. The legacy and Intent readers
     * set 1 for remindway "3", and the legacy reader forces 0 when remindWay is "1".
     */
    public int vibrateMode = 2;
    /**
     * The initializer reads AlarmStateManager.lastScheduledId at the moment the object is created.
     * The no-arg constructor replaces it with 0. The Intent and old-format JSON paths keep the
     * initializer value, and legacy JSON overrides it only when "alarm_state" is present.
     */
    public int alarmState = AlarmStateManager.lastScheduledId;
    /**
     * A value of 0 means no skip is pending, as hasSkipOnce shows. isSkipExpired adds a one-minute
     * margin to this end time.
     */
    public long skipOnceEndTime;
    public long previousAlertTime;
    public String vhomeScenes;
    public boolean deleteAfterRingSwitch = false;
    public boolean presetAlarm = false;
    public boolean remindLaterEnable = true;
    public int remindLaterMaxNumber = 5;
    public String dateAlarm;

    /**
     * This wraps a plain int mask that callers can change through setBits and setDay. equals and
     * hashCode look only at the mask, so two instances holding the same bits are equal.
     */
    public static final class DaysOfWeek {
        /**
         * Maps a bit index to its Calendar day constant. The weekday name arrays used with it are
         * indexed by Calendar constants, where 1 is Sunday and slot 0 is empty. So bit 0 gives
         * Calendar.MONDAY (2), which selects the Monday name.
         */
        private static final int[] DAYS_ORDER = {
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY,
            Calendar.SUNDAY,
        };

        private int days;

        public DaysOfWeek(int days) {
            this.days = days;
        }

        /**
         * day is a bit index from 0 to 6, the result of the (DAY_OF_WEEK + 5) % 7 mapping used
         * throughout this class.
         */
        private boolean isDayBitSet(int day) {
            return ((days & (1 << day)) > 0);
        }

        /**
         * Returns seven flags in display order, starting from the first day of the week given by
         * CalendarUtils. That value is mapped like a Calendar.DAY_OF_WEEK value, the same mapping
         * isSetForDay uses.
         */
        public boolean[] getWeekFlags(Context context) {
            boolean[] flags = new boolean[7];

            int firstDay = CalendarUtils.getFirstDayOfWeek2(context);
            // With a first-day value of 2 (Monday), flag 0 tests bit (2+5)%7 = 0. The last pass
            // has firstDay at 8, which tests bit (8+5)%7 = 6, Sunday, so the modulo handles the
            // counter running past 7.
            for (int i = 0; i < 7; i++) {
                flags[i] = isDayBitSet((firstDay + 5) % 7);
                firstDay ++;
            }
            return flags;
        }

        public int getBits() {
            return days;
        }

        /**
         * This works on its days argument rather than the field. It returns a "start to end" text
         * only when at least four bits are set and they form a gap-free run in bit order;
         * otherwise it returns "".
         */
        public String getRangeText(int days, String[] weekday, Context context) {
            List<Integer> daySet = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                if ((days & (1 << i)) != 0) {
                    daySet.add(i);
                }
            }
            // A run that wraps around the week, such as Saturday to Tuesday (bits 5, 6, 0, 1), is
            // not gap-free in bit order, so it yields "" and callers list the days one by one
            // instead.
            if (daySet.size() < 4 || !isConsecutive(daySet)) {
                return "";
            }
            int start = daySet.get(0);
            int end = daySet.get(daySet.size() - 1);
            // For mask 0x1F, start is 0 and end is 4. DAYS_ORDER turns these into Calendar.MONDAY
            // and Calendar.FRIDAY, which then index the weekday array.
            return context.getString(R.string.alarm_range_description,
                    weekday[DAYS_ORDER[start]], weekday[DAYS_ORDER[end]]);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            DaysOfWeek that = (DaysOfWeek) o;
            return (days == that.days);
        }

        /**
         * Counts the days from c's day to the next set day, with c's day itself counting as 0.
         * Only the day of the week is checked, never the time. For a Wednesday c and a mask with
         * only Friday set, it tests bits 2, 3 and 4 and returns 2.
         */
        public int getDaysUntilNext(Calendar c) {
            // An empty mask returns -1. A non-empty mask with none of bits 0 to 6 set runs the
            // whole loop and returns 7.
            if (days == 0) {
                return -1;
            }

            int day = c.get(Calendar.DAY_OF_WEEK);
            int count = 0;
            while(count < 7) {
                if (isDayBitSet((day + 5) % 7))
                    break;
                day++;
                count++;
            }
            LogUtils.logDebug(TAG,"dayCount:" + count);
            return count;
        }

        /**
         * This tests only bits 0 to 4, Monday to Friday, and ignores the weekend bits. So 0x1F,
         * 0x5F and 0x7F all return true.
         */
        public boolean isEveryDay() {
            return (days & 0x1F) == 0x1F;
        }

        /**
         * Sorts the caller's list in place. A null list or one with fewer than two entries returns
         * false, so a single day never counts as a run.
         */
        public boolean isConsecutive(List<Integer> daySet) {
            if (daySet != null && daySet.size() > 1) {
                Collections.sort(daySet);
                for (int i = 1; i < daySet.size(); i++) {
                    if (daySet.get(i) - daySet.get(i - 1) != 1) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(days);
        }

        /**
         * A null calendar returns false, not an exception.
         */
        public boolean isSetForDay(Calendar calendar) {
            if (calendar == null) {
                return false;
            }
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int bit = (dayOfWeek + 5) % 7; // Monday maps to bit 0, Sunday to bit 6
            LogUtils.logDebug(TAG,"isDaySetAlarm mDays:" + days + " today:" + dayOfWeek);
            return isDayBitSet(bit);
        }

        /**
         * Both the full seven-bit mask 0x7F and -1 (all bits set) count as every day.
         * toDisplayString accepts the same two values.
         */
        public boolean isAllDays() {
            return (days == 0x7F) || (days == -1);
        }

        public boolean isEmpty(){
            return days == 0x0;
        }

        public boolean isNotEmpty(){
            return days != 0x0;
        }

        /**
         * Replaces the whole mask. The readers call this to pin masks 31 and 96 for repeat codes 6
         * and 7.
         */
        public void setBits(int daysOfWeekBits) {
            days = daysOfWeekBits;
        }

        /**
         * The day value is 1-based, so 1 is bit 0 (Monday) and 7 is bit 6 (Sunday). Values below 1
         * are ignored. For example, setDay(3, true) on an empty mask gives 4, the Wednesday bit.
         */
        public void setDay(int setDayValue, boolean setDayBool) {
            if (setDayValue < 1) {
                return;
            }
            if (setDayBool) {
                days |= 1 << (setDayValue - 1);
            } else {
                days &= ~(1 << (setDayValue - 1));
            }
            LogUtils.logDebug(TAG,"mDays:" + days + " " + Integer.toBinaryString(days));
        }

        /**
         * Copies only the bit value, so the two objects stay independent afterwards. The argument
         * must be non-null.
         */
        public void copyFrom(DaysOfWeek alarm_days) {
            days = alarm_days.days;
        }

        /**
         * The checks run in this order: empty mask, all days, a range of four or more consecutive
         * days, and finally a list of day names in first-day-of-week order.
         */
        public String toDisplayString(Context context, boolean showNever) {
            int daysLen = 0;
            StringBuilder ret = new StringBuilder();

            // With an empty mask, the "never" text appears only when showNever is true; otherwise
            // the result is "".
            if (days == 0) {
                return showNever ? context.getText(R.string.never).toString() : "";
            }

            if (days == 0x7F || days == -1) {
                return context.getText(R.string.every_day).toString();
            }

            // Count the selected days
            for (int bits = days; bits > 0; bits >>= 1) {
                if ((bits & 1) == 1) {
                    daysLen ++;
                }
            }

            DateFormatSymbols dfs = new DateFormatSymbols();
            final String[] dayList;
            // Chinese locales use the locale's short weekday names, and other locales use app
            // resources. Both arrays have an empty slot 0 and run from 1 = Sunday to 7 = Saturday,
            // which matches DAYS_ORDER.
            if (Locale.getDefault().getLanguage().equals("zh")) {
                dayList = dfs.getShortWeekdays();
            } else {
                dayList = new String[] {
                        "",
                        (String) context.getText(R.string.day_sunday),
                        (String) context.getText(R.string.day_monday),
                        (String) context.getText(R.string.day_tuesday),
                        (String) context.getText(R.string.day_wednesday),
                        (String) context.getText(R.string.day_thursday),
                        (String) context.getText(R.string.day_friday),
                        (String) context.getText(R.string.day_saturday)};
            }

            // A run of four or more consecutive days is shown as a range and replaces the list.
            String days_range_str = getRangeText(days, dayList, context);
            if (!TextUtils.isEmpty(days_range_str)) {
                return days_range_str;
            }

            int firstDay = CalendarUtils.getFirstDayOfWeek2(context);

            // Loop to form days string to display

            for (int i = 0; i < 7; i++) {
                int bitToCheck = (firstDay + 5) % 7;
                if ((days & (1 << (bitToCheck))) != 0) {
                    ret.append(dayList[DAYS_ORDER[bitToCheck]]);
                    daysLen --;
                    if (daysLen > 0) ret.append("\u2002");
                }
                firstDay ++;
            }
            return ret.toString();
        }

        @Override
        public String toString() {
            return "DaysOfWeek{" +
                    "mDays=" + days +
                    '}';
        }
    }

    /**
     * Resets both snooze counters together, so isSnoozing returns false afterwards.
     */
    public void clearSnooze(){
        snoozeStatus = 0;
        snoozeNumber = 0;
    }

    /**
     * A null or empty label falls back to the default label string.
     */
    public String getLabel(Context context) {
        return TextUtils.isEmpty(label) ? context.getString(R.string.default_label) : label ;
    }

    /**
     * Builds an "&"-joined list of 1-based day numbers, with 1 for Monday and 7 for Sunday. Code 0
     * lists the set bits, and the fixed codes return preset lists. Codes 3, 4, 5 and any others
     * return "", as does code 0 with an empty mask.
     */
    public String getRepeatDescription(Context context){
        String repeat_description = "";
        switch (repeat) {
            case 0:
                if (!daysOfWeek.isEmpty()) {
                    if (daysOfWeek.isAllDays()) {
                        repeat_description = "1&2&3&4&5&6&7";
                    } else {
                        // join the 1-based numbers of the set days with '&'
                        StringBuilder builder = new StringBuilder();
                        // The loop tests bits in ascending order, so mask 0x05 (bits 0 and 2)
                        // gives "1&3" with no leading separator. The enclosing class can reach the
                        // nested class's private isDayBitSet.
                        for (int i = 0; i < 7; i++) {
                            if (daysOfWeek.isDayBitSet(i)) {
                                if (builder.length() != 0) {
                                    builder.append("&");
                                }
                                builder.append(i + 1);
                            }
                        }
                        repeat_description = builder.toString();
                    }
                }
                break;
            case 1:
                // The result depends on the stored weeks preference. Only the value 1 gives the
                // five-day list; every other value gives six days.
                if (AlarmPrefs.getTimerWeeks(context) != 1) {
                    return "1&2&3&4&5&6";
                }
                repeat_description = "1&2&3&4&5";
                break;
            case 2:
            case 6:
                repeat_description = "1&2&3&4&5";
                break;
            case 7:
                repeat_description = "6&7";
                break;
            default:
                break;
        }
        return repeat_description;
    }

    /**
     * A null context returns "". The showNever flag is not passed through to toDisplayString.
     * Instead, for an empty code-0 mask, showNever true selects AlarmUtils' one-time date text and
     * false selects the "never" string.
     */
    public String getRuleText(Context context, boolean showNever) {
        String rule_text = "";
        if (context == null) {
            return "";
        }

        switch (repeat) {
            case 0:
                rule_text = daysOfWeek.toDisplayString(context, false);
                if (rule_text.isEmpty()) {
                    if (showNever) {
                        rule_text = AlarmUtils.getOnceAlarmItemDateString(context, this);
                    } else {
                        rule_text = context.getResources().getString(R.string.never);
                    }
                }
                break;
            case 1:
                // Only weeks values 1 and 2 have a text; any other value leaves the result "".
                int timerWeeks = AlarmPrefs.getTimerWeeks(context);
                if (timerWeeks == 1) {
                    rule_text = context.getString(R.string.repeat_work_day_five);
                } else if (timerWeeks == 2) {
                    rule_text = context.getString(R.string.repeat_work_day_six);
                }
                break;
            case 2:
                // Uses the same choice of name array as toDisplayString. The result comes only
                // from getRangeText, so it is "" unless the mask holds four or more consecutive
                // days.
                DateFormatSymbols dfs = new DateFormatSymbols();
                String[] weekdays = "zh".equals(Locale.getDefault().getLanguage()) ? dfs.getShortWeekdays()
                        : new String[] {
                        "",
                        (String) context.getText(R.string.day_sunday),
                        (String) context.getText(R.string.day_monday),
                        (String) context.getText(R.string.day_tuesday),
                        (String) context.getText(R.string.day_wednesday),
                        (String) context.getText(R.string.day_thursday),
                        (String) context.getText(R.string.day_friday),
                        (String) context.getText(R.string.day_saturday)};
                rule_text = daysOfWeek.getRangeText(daysOfWeek.getBits(), weekdays, context);
                break;
            case 5:
                // Counts the enabled shift days by deleting every '0' and ',' and taking the
                // length of what remains. For example, "1,0,1,1" becomes "111", which gives 3.
                // That count goes to AlarmUtils with shiftDaysCount.
                String spliteString = shiftDaysEnabled.replaceAll("0", "");
                spliteString = spliteString.replaceAll(",","");
                rule_text = AlarmUtils.getInstance(context).formatCountString(context, shiftDaysCount, spliteString.length());
                break;
            case 6:
                rule_text = context.getString(R.string.repeat_every_day);
                // For a preset alarm, appends the preset text wrapped in the brackets that
                // AlarmUtils supplies for each side.
                if (presetAlarm) {
                    String bracketLeft = AlarmUtils.getInstance(context).getBracket(true);
                    String bracketRight = AlarmUtils.getInstance(context).getBracket(false);
                    rule_text += bracketLeft + context.getString(R.string.alarm_ring_item_preset_alarm) + bracketRight;
                }
                break;
            case 7:
                rule_text = context.getString(R.string.repeat_weekend_day);
                break;
            default:
                break;
        }
        return rule_text;
    }

    /**
     * Only code 0 is refined. An empty mask gives 3, and a mask of 0x7F or -1 gives 4. When
     * OverseasChecker reports overseas and the mask is exactly 31, it gives 6. Any other repeat
     * code is returned unchanged.
     */
    public int getRepeatType() {
        int type = repeat;
        if (repeat == 0) {
            if (daysOfWeek.isEmpty()) {
                type = 3;
            } else if (daysOfWeek.isAllDays()) {
                type = 4;
            } else if (OverseasChecker.getInstance().isOverseas() && daysOfWeek.getBits() == 31) {
                type = 6;
            }
        }
        return type;
    }

    /**
     * Reads the layout written by toJSONObject. Every key is optional, and a missing or null key
     * leaves the field initializer in place, for example snooze "5", vibrateMode 2 and alarmState
     * from AlarmStateManager. id is -1, so the restored alarm is treated as new.
     */
    private void parseLegacyJson(JSONObject result) throws JSONException {
        id = -1;
        if (!result.isNull("hour")) {
            hour = result.getInt("hour");
        }
        if (!result.isNull("minutes")) {
            minutes = result.getInt("minutes");
        }
        if (!result.isNull("daysofweek")) {
            daysOfWeek = new DaysOfWeek(result.getInt("daysofweek"));
        }
        if (!result.isNull("repeat")) {
            repeat = result.getInt("repeat");
        }
        // The holiday flag, talker, snooze talker and broadcast content are read only when
        // OverseasChecker does not report overseas; otherwise they keep their defaults.
        if (!result.isNull("china_holiday")) {
            if (!OverseasChecker.getInstance().isOverseas()) {
                chinaHoliday = result.getInt("china_holiday");
            }
        }
        // Code 2 never survives this parser. It becomes 6 when the holiday flag equals
        // AppFlags.defaultIndex and 0 otherwise. This must run before the mask pinning below,
        // which depends on the final code.
        if (2 == repeat) {
            if (chinaHoliday == AppFlags.defaultIndex) {
                repeat = 6;
            } else {
                repeat = 0;
            }
        }
        // Once repeat is final, code 6 pins the mask to 31 (bits 0 to 4) and code 7 pins it to 96
        // (bits 5 and 6), as the other readers do.
        if (repeat == 6 && daysOfWeek.getBits() != 31) {
            daysOfWeek.setBits(31);
        }
        if (repeat == 7 && daysOfWeek.getBits() != 96) {
            daysOfWeek.setBits(96);
        }
        if (!result.isNull("alarmtime")) {
            alarmTime = result.getLong("alarmtime");
        }
        if (!result.isNull("enabled")) {
            enabled = result.getBoolean("enabled");
        }
        if (!result.isNull("remindway")) {
            String remindway = result.getString("remindway");
            // The legacy value "4" is stored as "2". "3" is kept as it is, and it also sets
            // vibrateMode to 1 at this point.
            if ("4".equals(remindway)) {
                this.remindWay = String.valueOf(2);
            } else {
                this.remindWay = remindway;
            }
            if ("3".equals(remindway)) {
                vibrateMode = 1;
            }
        }
        if (!result.isNull("message")) {
            label = result.getString("message");
        }
        // The JSON does not carry the ringtone, so alert is always reset to the system default
        // alarm ringtone. A failure here is only logged, which leaves alert null.
        try {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getDefaultUri Exception:" + e);
        }
        if (!result.isNull("snooze")) {
            snooze = result.getString("snooze");
        }
        if (!result.isNull("talker")) {
            if (!OverseasChecker.getInstance().isOverseas()) {
                talker = result.getInt("talker");
            }
        }
        if (!result.isNull("help")) {
            help = result.getInt("help");
        }
        if (!result.isNull("contacts")) {
            contacts = result.getString("contacts");
        }
        if (!result.isNull("massage")) {
            massage = result.getString("massage");
        }
        if (!result.isNull("uuid")) {
            uuid = result.getString("uuid");
        }

        if (!result.isNull("mglabel")) {
            mglabel = result.getString("mglabel");
        }
        if (!result.isNull("snooze_status")) {
            snoozeStatus = result.getInt("snooze_status");
        }
        if (!result.isNull("snooze_number")) {
            snoozeNumber = result.getInt("snooze_number");
        }
        if (!result.isNull("shift_today")) {
            shiftToday = result.getInt("shift_today");
        }
        if (!result.isNull("shift_days_count")) {
            shiftDaysCount = result.getInt("shift_days_count");
        }
        if (!result.isNull("shift_modify_time")) {
            shiftModifyTime = result.getLong("shift_modify_time");
        }
        if (!result.isNull("shift_days_time")) {
            shiftDaysTime = result.getString("shift_days_time");
        }
        if (!result.isNull("shift_days_enabled")) {
            shiftDaysEnabled = result.getString("shift_days_enabled");
        }

        if (!result.isNull("snooze_talker")) {
            if (!OverseasChecker.getInstance().isOverseas()) {
                snoozeTalker = result.getInt("snooze_talker");
            }
        }
        // Any non-null stored value produces 1; the stored number itself is not used.
        if (!result.isNull("default_ringtone")) {
            defaultRingtone = 1;
        }
        if (!result.isNull("broadcast_content")) {
            if (!OverseasChecker.getInstance().isOverseas()) {
                broadcastContent = result.getString("broadcast_content");
            }
        }
        // This is read after the remindway step, so a stored vibrate_mode replaces the 1 that
        // remindway "3" set there.
        if (!result.isNull("vibrate_mode")) {
            vibrateMode = result.getInt("vibrate_mode");
        }
        if (!result.isNull("alarm_state")) {
            alarmState = result.getInt("alarm_state");
        }
        if (!result.isNull("skip_once_end_time")) {
            skipOnceEndTime = result.getLong("skip_once_end_time");
        }
        if (!result.isNull("previous_alert_time")) {
            previousAlertTime = result.getLong("previous_alert_time");
        }
        if (!result.isNull("vhome_scenes")) {
            vhomeScenes = result.getString("vhome_scenes");
        }
        if (!result.isNull("delete_after_ring_switch")) {
            deleteAfterRingSwitch = result.getBoolean("delete_after_ring_switch");
        }
        if (!result.isNull("preset_alarm")) {
            presetAlarm = result.getBoolean("preset_alarm");
        }
        if (!result.isNull("alarm_remind_later_enable")) {
            remindLaterEnable = result.getBoolean("alarm_remind_later_enable");
        }
        if (!result.isNull("alarm_remind_later_max_number")) {
            remindLaterMaxNumber = result.getInt("alarm_remind_later_max_number");
        }
        if (!result.isNull("date_alarm")) {
            dateAlarm = result.getString("date_alarm");
        }
        // These overrides run after every key has been read, so they take precedence over stored
        // values. "3" forces defaultRingtone 4 and a fixed silence URI, and "1" forces vibrateMode
        // 0 even when vibrate_mode was stored.
        if (String.valueOf(3).equals(remindWay)) {
            defaultRingtone = 4;
            alert = Uri.parse("vivo.ring.silence");
        } else if (String.valueOf(1).equals(remindWay)) {
            vibrateMode = 0;
        }
    }

    /**
     * Reads the layout written by toOldVosJSONObject. "vibrate" is read with getBoolean and is
     * required, which is why the JSON constructor sends only objects that carry it here. repeat is
     * always 0, so the restored alarm uses only the day mask.
     */
    private void parseJson(JSONObject result) throws JSONException {
        id = -1;
        if (!result.isNull("hour")) {
            hour = result.getInt("hour");
        }
        if (!result.isNull("minutes")) {
            minutes = result.getInt("minutes");
        }
        if (!result.isNull("daysofweek")) {
            daysOfWeek = new DaysOfWeek(result.getInt("daysofweek"));
        }
        if (!result.isNull("enabled")) {
            enabled = result.getBoolean("enabled");
        }
        try {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getDefaultUri Exception:" + e);
        }
        if (!result.isNull("preset_alarm")) {
            presetAlarm = result.getBoolean("preset_alarm");
        }
        if (!result.isNull("skip_once_end_time")) {
            skipOnceEndTime = result.getLong("skip_once_end_time");
        }
        repeat = 0;
        boolean vibrate = result.getBoolean("vibrate");
        if (!result.isNull("vibrate_mode")) {
            vibrateMode = result.getInt("vibrate_mode");
        }
        // Order matters here. alert is set first, then vibrateMode is worked out from the vibrate
        // flag and any stored mode, and only then is remindWay derived from alert and that mode.
        vibrateMode = VibrateUtils.resolveVibrateMode(vibrate, vibrateMode);
        remindWay = String.valueOf(TimerUriResolver.resolveStatus(alert, vibrateMode));
        if (!result.isNull("label")) {
            label = result.getString("label");
        }
        if (!result.isNull("snooze_duration")) {
            // The stored integer is turned back into the string form that snooze uses.
            snooze = String.valueOf(result.getInt("snooze_duration"));
        }
        if (!result.isNull("delete_after_use")) {
            deleteAfterRingSwitch = result.getBoolean("delete_after_use");
        }
        // As a side effect of every parse, this records in AlarmPrefs that old-format data was
        // imported, using the application singleton's context.
        AlarmPrefs.setOverseaOldData(TimerApplication.getInstance().getApplicationContext(), true);
    }

    /**
     * Starts at the current hour and minute with an empty mask, which makes it a one-time alarm.
     * remindWay is "2" when AppFlags.reminderFlag is set and "1" otherwise.
     */
    public Alarm() {
        id = -1;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);
        if (AppFlags.reminderFlag) {
            remindWay = String.valueOf(2);
        } else {
            remindWay = String.valueOf(1);
        }
        daysOfWeek = new DaysOfWeek(0);
        try {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getDefaultUri Exception:" + e);
        }
        snooze = "5";
        repeat = 0;
        talker = 0;
        help = 0;
        contacts = "";
        massage = "";
        uuid = "";
        mglabel = "";
        snoozeStatus = 0;
        snoozeNumber = 0;
        chinaHoliday = 0;
        shiftToday = 0;
        shiftDaysCount = 0;
        shiftDaysTime = "";
        shiftDaysEnabled = "";
        shiftModifyTime = 0;
        snoozeTalker = 0;
        defaultRingtone = 1;
        broadcastContent = "A1B1C1D1";
        vibrateMode = 2;
        // Replaces the field initializer taken from AlarmStateManager with 0.
        alarmState = 0;
        skipOnceEndTime = 0;
        previousAlertTime = 0;
        vhomeScenes = "";
        deleteAfterRingSwitch = false;
        presetAlarm = false;
        remindLaterEnable = true;
        remindLaterMaxNumber = 5;
        dateAlarm = "";
    }

    /**
     * Any JSONException from either parser, such as a value of the wrong type, reaches the caller,
     * and a partly filled object is not returned.
     */
    public Alarm(JSONObject jsonObject) throws JSONException {
        // JSON written by toOldVosJSONObject carries the "vibrate" key
        if (!jsonObject.has("vibrate")) {
            parseLegacyJson(jsonObject);
        } else {
            parseJson(jsonObject);
        }
    }
    /**
     * daysOfWeek gets a new instance, so editing the copy's days leaves the source unchanged.
     * Every other field is assigned directly, so reference-typed fields point to the same objects.
     * The source's daysOfWeek must be non-null.
     */
    public Alarm(Alarm mAlarm) {
        id = mAlarm.id;
        enabled = mAlarm.enabled;
        hour = mAlarm.hour;
        minutes = mAlarm.minutes;
        daysOfWeek = new DaysOfWeek(mAlarm.daysOfWeek.getBits());
        repeat = mAlarm.repeat;
        alarmTime = mAlarm.alarmTime;
        remindWay = mAlarm.remindWay;
        label = mAlarm.label;
        alert = mAlarm.alert;
        snooze = mAlarm.snooze;
        talker = mAlarm.talker;
        help = mAlarm.help;
        contacts = mAlarm.contacts;
        massage = mAlarm.massage;
        uuid = mAlarm.uuid;
        mglabel = mAlarm.mglabel;
        snoozeStatus = mAlarm.snoozeStatus;
        snoozeNumber = mAlarm.snoozeNumber;
        chinaHoliday = mAlarm.chinaHoliday;
        shiftToday = mAlarm.shiftToday;
        shiftDaysCount = mAlarm.shiftDaysCount;
        shiftDaysTime = mAlarm.shiftDaysTime;
        shiftDaysEnabled = mAlarm.shiftDaysEnabled;
        shiftModifyTime = mAlarm.shiftModifyTime;
        snoozeTalker = mAlarm.snoozeTalker;
        defaultRingtone = mAlarm.defaultRingtone;
        broadcastContent = mAlarm.broadcastContent;
        vibrateMode = mAlarm.vibrateMode;
        alarmState = mAlarm.alarmState;
        skipOnceEndTime = mAlarm.skipOnceEndTime;
        previousAlertTime = mAlarm.previousAlertTime;
        vhomeScenes = mAlarm.vhomeScenes;
        deleteAfterRingSwitch = mAlarm.deleteAfterRingSwitch;
        presetAlarm = mAlarm.presetAlarm;
        remindLaterEnable = mAlarm.remindLaterEnable;
        remindLaterMaxNumber = mAlarm.remindLaterMaxNumber;
        dateAlarm = mAlarm.dateAlarm;
    }
    /**
     * Fields with no matching extra take defaults, and id is -1, so the result is a new alarm.
     * alarmState, help and the skip and vhome fields are not read and keep their initializers.
     */
    public Alarm(Intent intent) {
        id = -1;

        hour = intent.getIntExtra("hour", 0);
        minutes = intent.getIntExtra("minutes", 0);
        daysOfWeek = new DaysOfWeek(intent.getIntExtra("daysofweek", 0));
        repeat = intent.getIntExtra("repeat", 0);
        // Pins the masks for codes 6 and 7 from the extras, as the other readers do.
        if (repeat == 6 && daysOfWeek.getBits() != 31) {
            daysOfWeek.setBits(31);
        }
        if (repeat == 7 && daysOfWeek.getBits() != 96) {
            daysOfWeek.setBits(96);
        }
        // remindway comes as an int extra with default 1 and is turned into its string. "4"
        // becomes "2". "3" sets vibrateMode 1, although the vibrate_mode extra replaces that value
        // when AppFlags.reminderFlag is set.
        String remindway = String.valueOf(intent.getIntExtra("remindway", 1));
        if ("4".equals(remindway)) {
            this.remindWay = String.valueOf(2);
        } else {
            this.remindWay = remindway;
        }
        if ("3".equals(remindway)) {
            vibrateMode = 1;
        }
        label = intent.getStringExtra("message");

        // alert is set only from a non-empty extra; otherwise it stays null, because the field has
        // no initializer.
        try {
            String alertStr = intent.getStringExtra("alert");
            if (!TextUtils.isEmpty(alertStr)) {
                alert = Uri.parse(alertStr);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "Uri.parse Exception:" + e);
        }

        snooze = intent.getStringExtra("snooze");
        if (TextUtils.isEmpty(snooze)) {
            snooze = "5";
        }

        if (!OverseasChecker.getInstance().isOverseas()) {
            talker = intent.getIntExtra("talker", 0);
        }
        // Without extras, the shift defaults are today 1 and count 4, while the two shift strings
        // can stay null.
        shiftToday = intent.getIntExtra("shift_today", 1);
        shiftDaysCount = intent.getIntExtra("shift_days_count", 4);
        shiftDaysTime = intent.getStringExtra("shift_days_time");
        shiftDaysEnabled = intent.getStringExtra("shift_days_enabled");

        if (!OverseasChecker.getInstance().isOverseas()) {
            chinaHoliday = intent.getIntExtra("china_holiday", 0);
        }

        if (!OverseasChecker.getInstance().isOverseas()) {
            snoozeTalker = intent.getIntExtra("snooze_talker", 0);
        }
        defaultRingtone = intent.getIntExtra("default_ringtone", 1);
        // Overseas, broadcastContent keeps its "A1B1C1D1" initializer. Domestically, a missing or
        // empty extra falls back to the same text.
        if (!OverseasChecker.getInstance().isOverseas()) {
            broadcastContent = intent.getStringExtra("broadcast_content");
            if (TextUtils.isEmpty(broadcastContent)) {
                broadcastContent = "A1B1C1D1";
            }
        }
        if (AppFlags.reminderFlag) {
            vibrateMode = intent.getIntExtra("vibrate_mode", 2);
        }
        // Only 1 turns deleteAfterRingSwitch on. The remind-later extra is inverted: 0 or a
        // missing extra means enabled, and any other value disables it.
        deleteAfterRingSwitch = intent.getIntExtra("delete_after_ring_switch", 0) == 1;
        remindLaterEnable = intent.getIntExtra("alarm_remind_later_enable", 0) == 0;
        remindLaterMaxNumber = intent.getIntExtra("alarm_remind_later_max_number", 5);
        dateAlarm = intent.getStringExtra("date_alarm");
    }

    /**
     * True for code 6, or for any repeating alarm whose holiday flag equals AppFlags.defaultIndex.
     */
    public boolean isChinaHolidayAlarm() {
        return (isRepeating() &&
                chinaHoliday == AppFlags.defaultIndex) || repeat == 6;
    }

    /**
     * Unlike isChinaHolidayAlarm, this excludes codes 6 and 7 and preset alarms. It needs a
     * repeating rule with the holiday flag at AppFlags.defaultIndex.
     */
    public boolean isHolidayOff() {
        boolean isRepeat = isRepeating() && repeat != 6 && repeat != 7;
        return (isRepeat && !presetAlarm && chinaHoliday == AppFlags.defaultIndex);
    }

    /**
     * Codes 5, 6 and 7 repeat whatever the mask holds. Any other code repeats only when at least
     * one day bit is set.
     */
    public boolean isRepeating() {
        return repeat == 5 || repeat == 6 || repeat == 7 || daysOfWeek.isNotEmpty();
    }

    /**
     * Compares the same fields that hashCode hashes, so a field added to one must be added to the
     * other to keep them consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Alarm alarm = (Alarm) o;
        return (id == alarm.id && enabled == alarm.enabled && hour == alarm.hour
            && minutes == alarm.minutes && alarmTime == alarm.alarmTime && repeat == alarm.repeat
            && talker == alarm.talker && help == alarm.help
            && snoozeStatus == alarm.snoozeStatus && snoozeNumber == alarm.snoozeNumber
            && chinaHoliday == alarm.chinaHoliday && shiftToday == alarm.shiftToday
            && shiftDaysCount == alarm.shiftDaysCount && shiftModifyTime == alarm.shiftModifyTime
            && snoozeTalker == alarm.snoozeTalker && defaultRingtone == alarm.defaultRingtone
            && vibrateMode == alarm.vibrateMode && alarmState == alarm.alarmState
            && skipOnceEndTime == alarm.skipOnceEndTime && previousAlertTime == alarm.previousAlertTime
            && Objects.equals(daysOfWeek, alarm.daysOfWeek)
            && Objects.equals(remindWay, alarm.remindWay)
            && Objects.equals(label, alarm.label)
            && Objects.equals(alert, alarm.alert)
            && Objects.equals(snooze, alarm.snooze)
            && Objects.equals(contacts, alarm.contacts)
            && Objects.equals(massage, alarm.massage)
            && Objects.equals(uuid, alarm.uuid)
            && Objects.equals(mglabel, alarm.mglabel)
            && Objects.equals(shiftDaysTime, alarm.shiftDaysTime)
            && Objects.equals(shiftDaysEnabled, alarm.shiftDaysEnabled)
            && Objects.equals(broadcastContent, alarm.broadcastContent)
            && Objects.equals(vhomeScenes, alarm.vhomeScenes)
            && deleteAfterRingSwitch == alarm.deleteAfterRingSwitch
            && presetAlarm == alarm.presetAlarm
            && remindLaterEnable == alarm.remindLaterEnable
            && remindLaterMaxNumber == alarm.remindLaterMaxNumber
            && Objects.equals(dateAlarm, alarm.dateAlarm));
    }

    /**
     * vhomeScenes holds a JSON object with arrays under "close", "ring" and "snooze". This getter
     * returns the "close" array as text. It returns "" when vhomeScenes is empty, when the key is
     * missing or not an array, or when the JSON fails to parse.
     */
    public String getVhomeCloseScenes() {
        String scenesClose = "";
        if (!TextUtils.isEmpty(vhomeScenes)) {
            try {
                JSONObject jsonObject = new JSONObject(vhomeScenes);
                JSONArray closeScenes = jsonObject.optJSONArray("close");
                if (closeScenes != null) {
                    scenesClose = closeScenes.toString();
                }
            } catch (JSONException e) {
                LogUtils.logErrorTagged(TAG, "getVhomeCloseScenes:" + e);
            }
        }
        return scenesClose;
    }

    /**
     * clockTime is not zero-padded, so 7:05 becomes "7:5". rule uses getRuleText with showNever
     * true and is left out when empty. The method returns null when vhomeScenes is not valid JSON.
     */
    public JSONObject getVhomeObject(Context context) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("clockId", id);
            obj.put("clockUuid", uuid);
            obj.put("clockTime", hour + ":" + minutes);
            obj.put("remark", label);
            String rule = getRuleText(context, true);
            if (!TextUtils.isEmpty(rule)) {
                obj.put("rule", rule);
            }
            if (!TextUtils.isEmpty(vhomeScenes)) {
                JSONObject jsonObject = new JSONObject(vhomeScenes);
                obj.put("toggleCondition", jsonObject);
            }
        } catch (JSONException e) {
            LogUtils.logErrorTagged(TAG, "getVhomeObject:" + e);
            return null;
        }
        return obj;
    }

    /**
     * Works like getVhomeCloseScenes, but reads the "ring" array.
     */
    public String getVhomeRingScenes() {
        String scenesColose = "";
        if (!TextUtils.isEmpty(vhomeScenes)) {
            try {
                JSONObject jsonObject = new JSONObject(vhomeScenes);
                JSONArray closeScenes = jsonObject.optJSONArray("ring");
                if (closeScenes != null) {
                    scenesColose = closeScenes.toString();
                }
            } catch (JSONException e) {
                LogUtils.logErrorTagged(TAG, "getVhomeRingScenes:" + e);
            }
        }
        return scenesColose;
    }

    /**
     * The hash fields match those compared in equals, with DaysOfWeek hashing only its mask.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, enabled, hour, minutes, daysOfWeek,
                alarmTime, remindWay, label, alert,
                snooze, repeat, talker, help,
                contacts, massage, uuid, mglabel,
                snoozeStatus, snoozeNumber, chinaHoliday,
                shiftToday, shiftDaysCount, shiftDaysTime,
                shiftDaysEnabled, shiftModifyTime, snoozeTalker, defaultRingtone, broadcastContent,
                vibrateMode, alarmState, skipOnceEndTime,
                previousAlertTime, vhomeScenes, deleteAfterRingSwitch,
                presetAlarm, remindLaterEnable, remindLaterMaxNumber, dateAlarm);
    }

    /**
     * Works like getVhomeCloseScenes, but reads the "snooze" array.
     */
    public String getVhomeSnoozeScenes() {
        String scenesSnooze = "";
        if (!TextUtils.isEmpty(vhomeScenes)) {
            try {
                JSONObject jsonObject = new JSONObject(vhomeScenes);
                JSONArray closeScenes = jsonObject.optJSONArray("snooze");
                if (closeScenes != null) {
                    scenesSnooze = closeScenes.toString();
                }
            } catch (JSONException e) {
                LogUtils.logErrorTagged(TAG, "getVhomeSnoozeScenes:" + e);
            }
        }
        return scenesSnooze;
    }

    /**
     * Compares only the time of day with now and requires the alarm to be strictly later. With the
     * alarm at 8:30 and now 8:30:59, it returns false.
     */
    public boolean isUpcoming() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinutes = calendar.get(Calendar.MINUTE);
        return hour > curHour || (hour == curHour && minutes > curMinutes);
    }

    /**
     * Leaves out identity and runtime state: id, enabled, alarmTime, help, contacts, massage,
     * uuid, mglabel, the snooze counters, alarmState, the skip and previous-alert times,
     * vhomeScenes and presetAlarm. A null argument returns false.
     */
    public boolean isSameSettings (Alarm alarm) {
        if (null == alarm) {
            return false;
        }
        if (this == alarm) {
            return true;
        }
        return (hour == alarm.hour && minutes == alarm.minutes && repeat == alarm.repeat
                && talker == alarm.talker && chinaHoliday == alarm.chinaHoliday
                && shiftToday == alarm.shiftToday
                && shiftDaysCount == alarm.shiftDaysCount && shiftModifyTime == alarm.shiftModifyTime
                && snoozeTalker == alarm.snoozeTalker && defaultRingtone == alarm.defaultRingtone
                && vibrateMode == alarm.vibrateMode && Objects.equals(daysOfWeek, alarm.daysOfWeek)
                && Objects.equals(remindWay, alarm.remindWay)
                && Objects.equals(label, alarm.label)
                && Objects.equals(alert, alarm.alert)
                && Objects.equals(snooze, alarm.snooze)
                && Objects.equals(shiftDaysTime, alarm.shiftDaysTime)
                && Objects.equals(shiftDaysEnabled, alarm.shiftDaysEnabled)
                && Objects.equals(broadcastContent, alarm.broadcastContent)
                && deleteAfterRingSwitch == alarm.deleteAfterRingSwitch
                && remindLaterEnable == alarm.remindLaterEnable
                && remindLaterMaxNumber == alarm.remindLaterMaxNumber
                && Objects.equals(dateAlarm, alarm.dateAlarm));
    }

    /**
     * Adds a one-minute margin. With an end time of 10:00:00, this becomes true from 10:01:00.
     * With skipOnceEndTime 0, it is true for any current clock.
     */
    public boolean isSkipExpired() {
        return skipOnceEndTime + 60 * 1000 <= System.currentTimeMillis();
    }

    public boolean hasSkipOnce() {
        return skipOnceEndTime > 0;
    }

    public boolean isUnsaved() {
        return id < -1;
    }

    public boolean isSnoozing() {
        return this.snoozeStatus == 1;
    }

    /**
     * This needs talker to be 1 and a '1' right after the first 'D' in broadcastContent.
     * "A1B1C1D1" passes, "A1B1C1D0" fails, and text with no 'D' or ending in 'D' fails.
     */
    public boolean isTodayEnabled() {
        if (!isTalkerEnabled()) {
            return false;
        }
        if (!TextUtils.isEmpty(broadcastContent)) {
            int pos = broadcastContent.indexOf("D");
            if (pos != -1 && (pos + 1) < broadcastContent.length() && broadcastContent.charAt(pos + 1) == '1') {
                return true;
            }
        }
        return false;
    }

    public boolean isTalkerEnabled() {
        return talker == 1;
    }

    /** True when any item of broadcastContent ("A1B1C1D1": a letter and its 0/1 flag) is on. */
    public boolean hasBroadcastContent() {
        return !TextUtils.isEmpty(broadcastContent) && broadcastContent.contains("1");
    }

    /** A repeating alarm that also carries a date. */
    public boolean isDateRepeat() {
        return isRepeating() && !TextUtils.isEmpty(dateAlarm);
    }

    /** Its next alert is still ahead, so that occurrence can be skipped. */
    public boolean isSkippable() {
        return alarmTime > System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "Alarm{" +
            "id=" + id +
            ", enabled=" + enabled +
            ", hour=" + hour +
            ", minutes=" + minutes +
            ", daysOfWeek=" + daysOfWeek +
            ", time=" + alarmTime +
            ", remindway='" + remindWay + '\'' +
            ", label='" + label + '\'' +
            ", alert=" + alert +
            ", snooze='" + snooze + '\'' +
            ", repeat=" + repeat +
            ", talker=" + talker +
            ", help=" + help +
            ", contacts='" + contacts + '\'' +
            ", massage='" + massage + '\'' +
            ", uuid='" + uuid + '\'' +
            ", mglabel='" + mglabel + '\'' +
            ", snoozeStatus=" + snoozeStatus +
            ", snoozeNumber=" + snoozeNumber +
            ", chinaHoliday=" + chinaHoliday +
            ", shiftToday=" + shiftToday +
            ", shiftDaysCount=" + shiftDaysCount +
            ", shiftDaysTime='" + shiftDaysTime + '\'' +
            ", shiftDaysEnabled='" + shiftDaysEnabled + '\'' +
            ", shiftModifyTime=" + shiftModifyTime +
            ", snoozeTalker=" + snoozeTalker +
            ", defaultRingtone=" + defaultRingtone +
            ", broadcastContent='" + broadcastContent + '\'' +
            ", vibrateMode=" + vibrateMode +
            ", alarmState=" + alarmState +
            ", skipOnceEndTime=" + skipOnceEndTime +
            ", previousAlertTime=" + previousAlertTime +
            ", vhomeScenes=" + vhomeScenes +
            ", deleteAfterRingSwitch=" + deleteAfterRingSwitch +
            ", isPresetAlarm=" + presetAlarm +
            ", isRemindLaterEnable=" + remindLaterEnable +
            ", remindLaterMaxNumber=" + remindLaterMaxNumber +
            ", alarmDate=" + dateAlarm +
            '}';
    }

    /**
     * The order of PROJECTION fixes the column indices that Alarm(Cursor) reads. Inserting or
     * reordering an entry means updating those indices.
     */
    public static class AlarmColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.cn.google.AlertClock/alarm");

        public static final String[] PROJECTION = {
            _ID,
            "hour",
            "minutes",
            "daysofweek",
            "alarmtime",
            "enabled",
            "remindway",
            "message",
            "alert",
            "snooze",
            "repeat",
            "talker",
            "help",
            "contacts",
            "massage",
            "uuid",
            "mglabel",
            "snooze_status",
            "snooze_number",
            "shift_today",
            "shift_days_count",
            "shift_days_time",
            "shift_days_enabled",
            "china_holiday",
            "shift_modify_time",
            "snooze_talker",
            "default_ringtone",
            "broadcast_content",
            "vibrate_mode",
            "alarm_state",
            "skip_once_end_time",
            "previous_alert_time",
            "vhome_scenes",
            "delete_after_ring_switch",
            "preset_alarm",
            "alarm_remind_later_enable",
            "alarm_remind_later_max_number",
            "date_alarm"
        };
    }

    /**
     * The cursor must have been queried with AlarmColumns.PROJECTION. The indices follow that
     * array, not the order of these reads; for example, enabled is at 5 and china_holiday is at
     * 23.
     */
    public Alarm(Cursor c) {
        id = c.getInt(0);
        enabled = c.getInt(5) == 1;
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        repeat = c.getInt(10);
        // Pins the masks for codes 6 and 7 once repeat has been read.
        if (repeat == 6 && daysOfWeek.getBits() != 31) {
            daysOfWeek.setBits(31);
        }
        if (repeat == 7 && daysOfWeek.getBits() != 96) {
            daysOfWeek.setBits(96);
        }

        alarmTime = c.getLong(4);
        remindWay = c.getString(6);
        // An empty stored remindWay gets the same default as the no-arg constructor, "2" with
        // AppFlags.reminderFlag set and "1" without.
        if (TextUtils.isEmpty(remindWay)) {
            remindWay = AppFlags.reminderFlag
                    ? String.valueOf(2) : String.valueOf(1);
        }
        label = c.getString(7);
        String alertStr = c.getString(8);
        // An empty alert column falls back to the system default alarm ringtone. If that lookup
        // fails, the error is logged and alert stays null.
        if (TextUtils.isEmpty(alertStr)) {
            try {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "getDefaultUri Exception:" + e);
            }
        }else{
            alert = Uri.parse(alertStr);
        }
        // An empty snooze column falls back to "5".
        snooze = c.getString(9);
        if (TextUtils.isEmpty(snooze)) {
            snooze = "5";
        }
        talker = c.getInt(11);
        help = c.getInt(12);
        contacts = c.getString(13);
        massage = c.getString(14);
        uuid = c.getString(15);
        mglabel = c.getString(16);
        snoozeStatus = c.getInt(17);
        snoozeNumber = c.getInt(18);
        chinaHoliday = c.getInt(23);
        // This runs after repeat and the mask are final, because isRepeating reads both. A
        // one-time alarm always ends up with holiday flag 0, whatever is stored.
        if (!isRepeating() && daysOfWeek.isEmpty()) {
            chinaHoliday = 0;
        }
        shiftToday = c.getInt(19);
        shiftDaysCount = c.getInt(20);
        shiftDaysTime = c.getString(21);
        shiftDaysEnabled = c.getString(22);
        shiftModifyTime = c.getLong(24);
        snoozeTalker = c.getInt(25);
        defaultRingtone = c.getInt(26);
        broadcastContent = c.getString(27);
        vibrateMode = c.getInt(28);
        alarmState = c.getInt(29);
        skipOnceEndTime = c.getLong(30);
        previousAlertTime = c.getLong(31);
        vhomeScenes = c.getString(32);
        // The boolean columns are stored as ints, and only 1 reads as true.
        deleteAfterRingSwitch = c.getInt(33) == 1;
        presetAlarm = c.getInt(34) == 1;
        remindLaterEnable = c.getInt(35) == 1;
        remindLaterMaxNumber = c.getInt(36);
        dateAlarm = c.getString(37);
    }

    /**
     * Writes the layout that parseLegacyJson reads. It has no "vibrate" key, so the JSON
     * constructor routes it back to that parser. id and alert are not written, so a restored alarm
     * is new and uses the default ringtone.
     */
    public JSONObject toJSONObject() throws JSONException {
        final JSONObject ret = new JSONObject();
        ret.put("hour", hour);
        ret.put("minutes", minutes);
        ret.put("daysofweek", daysOfWeek.getBits());
        ret.put("alarmtime", alarmTime);
        ret.put("enabled", enabled);
        ret.put("remindway", remindWay);
        ret.put("message", label);
        ret.put("snooze", snooze);
        ret.put("repeat", repeat);
        ret.put("talker", talker);
        ret.put("help", help);
        ret.put("contacts", contacts);
        ret.put("massage", massage);
        ret.put("uuid", uuid);
        ret.put("mglabel", mglabel);
        ret.put("snooze_status", snoozeStatus);
        ret.put("snooze_number", snoozeNumber);
        ret.put("shift_today", shiftToday);
        ret.put("shift_days_count", shiftDaysCount);
        ret.put("shift_modify_time", shiftModifyTime);
        ret.put("shift_days_time", shiftDaysTime);
        ret.put("shift_days_enabled", shiftDaysEnabled);
        ret.put("china_holiday", chinaHoliday);
        ret.put("snooze_talker", snoozeTalker);
        ret.put("default_ringtone", defaultRingtone);
        ret.put("broadcast_content", broadcastContent);
        ret.put("vibrate_mode", vibrateMode);
        ret.put("alarm_state", alarmState);
        ret.put("skip_once_end_time", skipOnceEndTime);
        ret.put("previous_alert_time", previousAlertTime);
        ret.put("vhome_scenes", vhomeScenes);
        ret.put("delete_after_ring_switch", deleteAfterRingSwitch);
        ret.put("preset_alarm", presetAlarm);
        ret.put("alarm_remind_later_enable", remindLaterEnable);
        ret.put("alarm_remind_later_max_number", remindLaterMaxNumber);
        ret.put("date_alarm", dateAlarm);
        LogUtils.logDebug(TAG, "toJSONObject:" + ret.toString());
        return ret;
    }

    /**
     * Writes the reduced layout that parseJson reads. "vibrate" is true only when remindWay is
     * "2", and a null or empty label is written as "". If a JSONException occurs, it is logged and
     * the partly filled object is returned.
     */
    public JSONObject toOldVosJSONObject() {
        JSONObject oldJsonObj = new JSONObject();
        try {
            oldJsonObj.put("hour", hour);
            oldJsonObj.put("minutes", minutes);
            oldJsonObj.put("daysofweek", daysOfWeek.getBits());
            oldJsonObj.put("enabled", enabled);
            oldJsonObj.put("vibrate", String.valueOf(2).equals(remindWay));
            oldJsonObj.put("label", TextUtils.isEmpty(label) ? "" : label);
            oldJsonObj.put("delete_after_use", deleteAfterRingSwitch);
            oldJsonObj.put("vibrate_mode", vibrateMode);
            oldJsonObj.put("preset_alarm", presetAlarm);
            // snooze must parse as an int. Only JSONException is caught here, so a
            // NumberFormatException reaches the caller.
            oldJsonObj.put("snooze_duration", Integer.parseInt(snooze));
            oldJsonObj.put("skip_once_end_time", skipOnceEndTime);
        } catch (JSONException e) {
            LogUtils.logErrorTagged(TAG, "toOldVosJSONObject Alarm Setting Data MODE_DATA_BACKUP = e:" + e);
        }
        LogUtils.logDebug(TAG, "toOldVosJSONObject:" + oldJsonObj.toString());
        return oldJsonObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(hour);
        parcel.writeInt(minutes);
        parcel.writeInt(daysOfWeek.getBits());
        parcel.writeLong(alarmTime);
        parcel.writeString(remindWay);
        parcel.writeString(label);
        parcel.writeParcelable(alert, flags);
        parcel.writeString(snooze);
        parcel.writeInt(repeat);
        parcel.writeInt(talker);
        parcel.writeInt(help);
        parcel.writeString(contacts);
        parcel.writeString(massage);
        parcel.writeString(uuid);
        parcel.writeString(mglabel);
        parcel.writeInt(snoozeStatus);
        parcel.writeInt(snoozeNumber);
        parcel.writeInt(chinaHoliday);
        parcel.writeInt(shiftToday);
        parcel.writeInt(shiftDaysCount);
        parcel.writeString(shiftDaysTime);
        parcel.writeString(shiftDaysEnabled);
        parcel.writeLong(shiftModifyTime);
        parcel.writeInt(snoozeTalker);
        parcel.writeInt(defaultRingtone);
        parcel.writeString(broadcastContent);
        parcel.writeInt(vibrateMode);
        parcel.writeInt(alarmState);
        parcel.writeLong(skipOnceEndTime);
        parcel.writeLong(previousAlertTime);
        parcel.writeString(vhomeScenes);
        parcel.writeInt(deleteAfterRingSwitch ? 1 : 0);
        parcel.writeInt(presetAlarm ? 1 : 0);
        parcel.writeInt(remindLaterEnable ? 1 : 0);
        parcel.writeInt(remindLaterMaxNumber);
        parcel.writeString(dateAlarm);
    }

    /**
     * Reads in the same order as writeToParcel, and also pins the masks for codes 6 and 7 as the
     * other readers do.
     */
    public Alarm(Parcel parcel) {
        id = parcel.readInt();
        enabled = parcel.readInt() == 1;
        hour = parcel.readInt();
        minutes = parcel.readInt();
        daysOfWeek = new DaysOfWeek(parcel.readInt());
        alarmTime = parcel.readLong();
        remindWay = parcel.readString();
        label = parcel.readString();
        alert = parcel.readParcelable(null);
        snooze = parcel.readString();
        repeat = parcel.readInt();
        if (repeat == 6 && daysOfWeek.getBits() != 31) {
            daysOfWeek.setBits(31);
        }
        if (repeat == 7 && daysOfWeek.getBits() != 96) {
            daysOfWeek.setBits(96);
        }

        talker = parcel.readInt();
        help = parcel.readInt();
        contacts = parcel.readString();
        massage = parcel.readString();
        uuid = parcel.readString();
        mglabel = parcel.readString();
        snoozeStatus = parcel.readInt();
        snoozeNumber = parcel.readInt();
        chinaHoliday = parcel.readInt();
        shiftToday = parcel.readInt();
        shiftDaysCount = parcel.readInt();
        shiftDaysTime = parcel.readString();
        shiftDaysEnabled = parcel.readString();
        shiftModifyTime = parcel.readLong();
        snoozeTalker = parcel.readInt();
        defaultRingtone = parcel.readInt();
        broadcastContent = parcel.readString();
        vibrateMode = parcel.readInt();
        alarmState = parcel.readInt();
        skipOnceEndTime = parcel.readLong();
        previousAlertTime = parcel.readLong();
        vhomeScenes = parcel.readString();
        deleteAfterRingSwitch = parcel.readInt() == 1;
        presetAlarm = parcel.readInt() == 1;
        remindLaterEnable = parcel.readInt() == 1;
        remindLaterMaxNumber = parcel.readInt();
        dateAlarm = parcel.readString();
    }

    /**
     * Lets Parcel and Intent code rebuild alarms through Alarm(Parcel), and allocates typed arrays
     * for parcelled arrays.
     */
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /**
     * Vibration mode 0 means the alarm does not vibrate.
     */
    public boolean isVibrateDisabled() {
        return vibrateMode == 0;
    }
}
