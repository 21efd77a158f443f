/*
 * Holds one alarm's settings as public fields and moves them between four forms: a JSON object, a
 * database cursor row, a Parcel, and fresh defaults for the current time. The Cursor constructors
 * read columns by position, so they depend on rows fetched with AlarmColumns.PROJECTION. The
 * Parcel constructor and writeToParcel must keep the same field order. The JSON and Context
 * constructors always take the system default alarm ringtone, and the Cursor constructors use it
 * when the stored one is empty. The nested DaysOfWeek keeps repeat days as a bitmask, bit 0 for
 * Monday to bit 6 for Sunday, and turns it into display text, per-day flags and the days until the
 * next enabled day.
 */
package com.android.BBKClock.AlertClock;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.android.BBKClock.R;
import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

final public class Alarm implements Parcelable {
    /**
     * Row _id from the provider; -1 for alarms built from JSON or from defaults.
     */
    public int alarmId;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    public long alarmTime;
    /**
     * A string code; the values that appear in this class are "1" for new alarms, and "2" and "4"
     * in the JSON constructor.
     */
    public String remindWay;
    public String message;
    public Uri alertUri;
    public String snooze;
    public int repeat;
    public int talker;
    public int help;
    public String contacts;
    public String massage;
    public String uuid;
    public String mgLabel;
    public int snoozeStatus;
    public int snoozeNumber;
    public int chinaHoliday;
    public int shiftToday;
    public int shiftDaysCount;
    public String shiftDaysTime;
    public String shiftDaysEnabled;
    public long shiftModifyTime;
    public int snoozeTalker;
    public int defaultRingtone;

    /**
     * Reads an alarm in the form toJson writes. Any key that is absent or JSON null leaves its
     * field at the Java default (0, false or null), so daysOfWeek can stay null. alarmId is set to
     * -1 because the JSON carries no id.
     */
    public Alarm(JSONObject json, Context context) throws JSONException {
        alarmId = -1;
        if (!json.isNull("hour")) {
            hour = json.getInt("hour");
        }
        if (!json.isNull("minutes")) {
            minutes = json.getInt("minutes");
        }
        if (!json.isNull("daysofweek")) {
            daysOfWeek = new DaysOfWeek(json.getInt("daysofweek"));
        }
        if (!json.isNull("alarmtime")) {
            alarmTime = json.getLong("alarmtime");
        }
        if (!json.isNull("enabled")) {
            enabled = json.getBoolean("enabled");
        }
        if (!json.isNull("remindway")) {
            String way = json.getString("remindway");
            // "4" is kept only when the device property reads "1"; otherwise it is stored as "2".
            // For example, a JSON value "4" on a device without that property becomes "2". Every
            // other value is copied unchanged.
            if ("4".equals(way)) {
                String prop = SettingsHelper.getSystemProperty("persist.vivo.support.sound.vibrate");
                if ("1".equals(prop)) {
                    remindWay = way;
                } else {
                    remindWay = "2";
                }
            } else {
                remindWay = way;
            }
        }
        if (!json.isNull("message")) {
            message = json.getString("message");
        }
        // The alert URI is never taken from the JSON: it is always the system's current default
        // alarm ringtone. If the lookup throws, the error is logged and alertUri stays null.
        try {
            alertUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        } catch (Exception e) {
            Logger.error("Alarm", "getActualDefaultRingtoneUri Exception:" + e);
        }
        if (!json.isNull("snooze")) {
            snooze = json.getString("snooze");
        }
        if (!json.isNull("repeat")) {
            repeat = json.getInt("repeat");
        }
        if (!json.isNull("talker")) {
            // talker, china_holiday and snooze_talker are restored only when the settings helper
            // reports that the talker is not blocked; otherwise they stay 0 whatever the JSON
            // holds.
            if (!SettingsHelper.getInstance(context).isTalkerBlocked()) {
                talker = json.getInt("talker");
            }
        }
        if (!json.isNull("help")) {
            help = json.getInt("help");
        }
        if (!json.isNull("contacts")) {
            contacts = json.getString("contacts");
        }
        if (!json.isNull("massage")) {
            massage = json.getString("massage");
        }
        if (!json.isNull("uuid")) {
            uuid = json.getString("uuid");
        }
        if (!json.isNull("mglabel")) {
            mgLabel = json.getString("mglabel");
        }
        if (!json.isNull("snooze_status")) {
            snoozeStatus = json.getInt("snooze_status");
        }
        if (!json.isNull("snooze_number")) {
            snoozeNumber = json.getInt("snooze_number");
        }
        if (!json.isNull("shift_today")) {
            shiftToday = json.getInt("shift_today");
        }
        if (!json.isNull("shift_days_count")) {
            shiftDaysCount = json.getInt("shift_days_count");
        }
        if (!json.isNull("shift_modify_time")) {
            shiftModifyTime = json.getLong("shift_modify_time");
        }
        if (!json.isNull("shift_days_time")) {
            shiftDaysTime = json.getString("shift_days_time");
        }
        if (!json.isNull("shift_days_enabled")) {
            shiftDaysEnabled = json.getString("shift_days_enabled");
        }
        if (!json.isNull("china_holiday")) {
            if (!SettingsHelper.getInstance(context).isTalkerBlocked()) {
                chinaHoliday = json.getInt("china_holiday");
            }
        }
        if (!json.isNull("snooze_talker")) {
            if (!SettingsHelper.getInstance(context).isTalkerBlocked()) {
                snoozeTalker = json.getInt("snooze_talker");
            }
        }
        if (!json.isNull("default_ringtone")) {
            defaultRingtone = json.getInt("default_ringtone");
        }
    }

    /**
     * Reads one row by column index, so the cursor must have been queried with
     * AlarmColumns.PROJECTION (index 0 is _id, index 26 is default_ringtone). A SHORT_PROJECTION
     * query or a reordered PROJECTION would put values into the wrong fields.
     */
    public Alarm(Cursor c, Context context) {
        alarmId = c.getInt(0);
        // The enabled column is an int: only 1 counts as enabled, and any other value as disabled.
        enabled = c.getInt(5) == 1;
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        alarmTime = c.getLong(4);
        remindWay = c.getString(6);
        message = c.getString(7);
        String alert = c.getString(8);
        // A null or empty alert column leaves alertUri null, which the next step replaces with the
        // system default alarm ringtone.
        if (alert != null && alert.length() != 0) {
            alertUri = Uri.parse(alert);
        }
        if (alertUri == null) {
            try {
                alertUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
            } catch (Exception e) {
                Logger.error("Alarm", "getActualDefaultRingtoneUri Exception:" + e);
            }
        }
        snooze = c.getString(9);
        repeat = c.getInt(10);
        talker = c.getInt(11);
        help = c.getInt(12);
        contacts = c.getString(13);
        massage = c.getString(14);
        uuid = c.getString(15);
        mgLabel = c.getString(16);
        snoozeStatus = c.getInt(17);
        snoozeNumber = c.getInt(18);
        // china_holiday sits at index 23 in PROJECTION, after shift_days_enabled, so it is read
        // out of field order here.
        chinaHoliday = c.getInt(23);
        shiftToday = c.getInt(19);
        shiftDaysCount = c.getInt(20);
        shiftDaysTime = c.getString(21);
        shiftDaysEnabled = c.getString(22);
        shiftModifyTime = c.getLong(24);
        snoozeTalker = c.getInt(25);
        defaultRingtone = c.getInt(26);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on only one side shifts every later value. There is no ringtone fallback here, so a
     * null URI that was written stays null.
     */
    public Alarm(Parcel p) {
        alarmId = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new DaysOfWeek(p.readInt());
        alarmTime = p.readLong();
        remindWay = p.readString();
        message = p.readString();
        alertUri = (Uri) p.readParcelable(null);
        snooze = p.readString();
        repeat = p.readInt();
        talker = p.readInt();
        help = p.readInt();
        contacts = p.readString();
        massage = p.readString();
        uuid = p.readString();
        mgLabel = p.readString();
        snoozeStatus = p.readInt();
        snoozeNumber = p.readInt();
        chinaHoliday = p.readInt();
        shiftToday = p.readInt();
        shiftDaysCount = p.readInt();
        shiftDaysTime = p.readString();
        shiftDaysEnabled = p.readString();
        shiftModifyTime = p.readLong();
        snoozeTalker = p.readInt();
        defaultRingtone = p.readInt();
    }

    /**
     * Uses the same row layout and ringtone fallback as the Context-taking cursor constructor. The
     * default ringtone is looked up through TimerApplication.getInstance(), so this works where no
     * Context is passed.
     */
    public Alarm(Cursor c) {
        alarmId = c.getInt(0);
        enabled = c.getInt(5) == 1;
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        alarmTime = c.getLong(4);
        remindWay = c.getString(6);
        message = c.getString(7);
        String alert = c.getString(8);
        if (alert != null && alert.length() != 0) {
            alertUri = Uri.parse(alert);
        }
        if (alertUri == null) {
            TimerApplication application = TimerApplication.getInstance();
            try {
                alertUri = RingtoneManager.getActualDefaultRingtoneUri(application, RingtoneManager.TYPE_ALARM);
            } catch (Exception e) {
                Logger.error("Alarm", "getActualDefaultRingtoneUri Exception:" + e);
            }
        }
        snooze = c.getString(9);
        repeat = c.getInt(10);
        talker = c.getInt(11);
        help = c.getInt(12);
        contacts = c.getString(13);
        massage = c.getString(14);
        uuid = c.getString(15);
        mgLabel = c.getString(16);
        snoozeStatus = c.getInt(17);
        snoozeNumber = c.getInt(18);
        chinaHoliday = c.getInt(23);
        shiftToday = c.getInt(19);
        shiftDaysCount = c.getInt(20);
        shiftDaysTime = c.getString(21);
        shiftDaysEnabled = c.getString(22);
        shiftModifyTime = c.getLong(24);
        snoozeTalker = c.getInt(25);
        defaultRingtone = c.getInt(26);
    }

    /**
     * Builds a new alarm set to the current hour and minute, with alarmId -1 and disabled. It has
     * no repeat days (bitmask 0, so isRepeating is false), remindWay "1", snooze "5" and
     * defaultRingtone 1. Text fields get empty strings rather than null, and alarmTime stays 0.
     */
    public Alarm(Context context) {
        alarmId = -1;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        hour = c.get(Calendar.HOUR_OF_DAY);
        minutes = c.get(Calendar.MINUTE);
        remindWay = "1";
        daysOfWeek = new DaysOfWeek(0);
        try {
            alertUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        } catch (Exception e) {
            Logger.error("Alarm", "getActualDefaultRingtoneUri Exception:" + e);
        }
        snooze = "5";
        repeat = 0;
        talker = 0;
        help = 0;
        contacts = "";
        massage = "";
        uuid = "";
        mgLabel = "";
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
    }

    /**
     * Returns the message, or the localized default label when the message is null or empty.
     */
    public String getLabel(Context context) {
        if (message != null && message.length() != 0) {
            return message;
        }
        return context.getString(R.string.default_label);
    }

    /**
     * Nothing with file descriptors is written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. daysOfWeek must be non-null,
     * because its bitmask is written as an int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(alarmId);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(hour);
        dest.writeInt(minutes);
        dest.writeInt(daysOfWeek.getBitmask());
        dest.writeLong(alarmTime);
        dest.writeString(remindWay);
        dest.writeString(message);
        dest.writeParcelable(alertUri, flags);
        dest.writeString(snooze);
        dest.writeInt(repeat);
        dest.writeInt(talker);
        dest.writeInt(help);
        dest.writeString(contacts);
        dest.writeString(massage);
        dest.writeString(uuid);
        dest.writeString(mgLabel);
        dest.writeInt(snoozeStatus);
        dest.writeInt(snoozeNumber);
        dest.writeInt(chinaHoliday);
        dest.writeInt(shiftToday);
        dest.writeInt(shiftDaysCount);
        dest.writeString(shiftDaysTime);
        dest.writeString(shiftDaysEnabled);
        dest.writeLong(shiftModifyTime);
        dest.writeInt(snoozeTalker);
        dest.writeInt(defaultRingtone);
    }

    /**
     * Writes the keys the JSON constructor reads, and logs a one-line summary of the main fields.
     * A round trip does not keep alarmId or alertUri, which are not written here. Reading back can
     * also change remindWay "4" and the talker-related fields, as described in that constructor.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("hour", hour);
        json.put("minutes", minutes);
        json.put("daysofweek", daysOfWeek.getBitmask());
        json.put("alarmtime", alarmTime);
        json.put("enabled", enabled);
        json.put("remindway", remindWay);
        json.put("message", message);
        json.put("snooze", snooze);
        json.put("repeat", repeat);
        json.put("talker", talker);
        json.put("help", help);
        json.put("contacts", contacts);
        json.put("massage", massage);
        json.put("uuid", uuid);
        json.put("mglabel", mgLabel);
        json.put("snooze_status", snoozeStatus);
        json.put("snooze_number", snoozeNumber);
        json.put("shift_today", shiftToday);
        json.put("shift_days_count", shiftDaysCount);
        json.put("shift_modify_time", shiftModifyTime);
        json.put("shift_days_time", shiftDaysTime);
        json.put("shift_days_enabled", shiftDaysEnabled);
        json.put("china_holiday", chinaHoliday);
        json.put("snooze_talker", snoozeTalker);
        json.put("default_ringtone", defaultRingtone);
        Logger.info("Alarm", (Object) ("toJSONObject = alarm data is :hour:" + hour +
                ",minutes:" + minutes + ",repeat:" + repeat + ",daysOfWeek:" + daysOfWeek.getBitmask() +
                ",enabled:" + enabled + ",remindway:" + remindWay +
                ",label:" + message));
        return json;
    }

    /**
     * Column lists for queries against CONTENT_URI.
     */
    public static class AlarmColumns implements BaseColumns {
        /**
         * A nine-column subset. Its positions differ from PROJECTION (enabled is index 1 here but
         * 5 there), so rows fetched with it must not be passed to the Cursor constructors.
         */
        public static final String[] SHORT_PROJECTION = new String[]{
                "_id",
                "enabled",
                "remindway",
                "alert",
                "snooze",
                "repeat",
                "talker",
                "shift_days_count",
                "china_holiday"
        };
        /**
         * This column order is the index contract for both Cursor constructors: 27 columns,
         * indexes 0 to 26.
         */
        public static final String[] PROJECTION = new String[]{
                "_id",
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
                "default_ringtone"
        };
        /**
         * Content provider address of the alarm table that these projections are read from.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.cn.google.AlertClock/alarm");
    }

    /**
     * Required by Parcelable to rebuild alarms from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /**
     * Repeat days as a bitmask in which bit i stands for DAY_VALUES[i], so 0x41 means Monday and
     * Sunday. A mask of 0 means the alarm does not repeat.
     */
    public static final class DaysOfWeek {
        /**
         * Maps bit positions to Calendar day constants; toDisplayString also uses it as the index
         * into the weekday name arrays.
         */
        private static int[] DAY_VALUES = { Calendar.MONDAY,
                Calendar.TUESDAY,
                Calendar.WEDNESDAY,
                Calendar.THURSDAY,
                Calendar.FRIDAY,
                Calendar.SATURDAY,
                Calendar.SUNDAY };

        private int bitmask;

        public DaysOfWeek(int bitmask) {
            this.bitmask = bitmask;
        }

        /**
         * A mask of 0 gives the once-only text, or an empty string when showNever is false. 0x7F
         * (all seven bits) or -1 gives the every-day text. Any other mask lists the set days from
         * Monday to Sunday, separated by the comma resource.
         */
        public String toDisplayString(Context c, boolean showNever) {
            StringBuilder ret = new StringBuilder();
            if (bitmask == 0) {
                return showNever ? c.getText(R.string.only_once).toString() : "";
            }
            if (bitmask == 0x7F || bitmask == -1) {
                return c.getText(R.string.every_day).toString();
            }
            // Counts set bits first, so the loop below knows when it has appended the last day and
            // must not add a comma.
            int dayCount = 0;
            int bitmask = this.bitmask;
            while (bitmask > 0) {
                if ((bitmask & 1) == 1) {
                    dayCount++;
                }
                bitmask >>= 1;
            }

            // Both name arrays are indexed by Calendar constants (1 Sunday to 7 Saturday, index 0
            // empty), which is why the resource list puts day7_ex at index 1 and day1_ex at index
            // 2.
            String[] daySymbols;
            if (Locale.getDefault().getLanguage().equals("zh")) {
                daySymbols = new DateFormatSymbols().getShortWeekdays();
            } else {
                daySymbols = new String[] {
                        "",
                        (String) c.getText(R.string.day7_ex),
                        (String) c.getText(R.string.day1_ex),
                        (String) c.getText(R.string.day2_ex),
                        (String) c.getText(R.string.day3_ex),
                        (String) c.getText(R.string.day4_ex),
                        (String) c.getText(R.string.day5_ex),
                        (String) c.getText(R.string.day6_ex),
                };
            }

            // For 0x05: dayCount is 2. Bit 0 appends Monday's name and, with 1 day left, a comma.
            // Bit 2 appends Wednesday's name and, with 0 left, nothing.
            for (int i = 0; i < 7; i++) {
                if ((this.bitmask & (1 << i)) != 0) {
                    ret.append(daySymbols[DAY_VALUES[i]]);
                    dayCount -= 1;
                    if (dayCount > 0) {
                        ret.append(c.getText(R.string.comma));
                    }
                }
            }
            return ret.toString();
        }

        /**
         * day is a bit index from 0 to 6, not a Calendar constant.
         */
        private boolean isDayEnabled(int day) {
            return (bitmask & (1 << day)) > 0;
        }

        /**
         * Sets or clears the bit for a day index from 0 (Monday) to 6 (Sunday). setDay(6, true) on
         * 0 gives 0x40, and setDay(0, false) on 0x41 also gives 0x40.
         */
        public void setDay(int day, boolean enabled) {
            if (enabled) {
                bitmask |= (1 << day);
            } else {
                bitmask &= ~(1 << day);
            }
        }

        public void setBitmask(int bitmask){
            this.bitmask = bitmask;
        }

        /**
         * Copies the other instance's int mask, so later changes to either do not affect the
         * other.
         */
        public void setBitmask(DaysOfWeek daysOfWeek){
            this.bitmask = daysOfWeek.bitmask;
        }

        public int getBitmask(){
            return bitmask;
        }

        /**
         * Index 0 is Monday and index 6 is Sunday, matching the bit order.
         */
        public boolean[] toBooleanArray() {
            boolean[] ret = new boolean[DAY_VALUES.length];
            for (int i = 0; i < DAY_VALUES.length; i++) {
                ret[i] = isDayEnabled(i);
            }
            return ret;
        }

        /**
         * Any non-zero mask counts as repeating, including -1.
         */
        public boolean isRepeating() {
            return bitmask != 0;
        }

        /**
         * Returns the number of days from the date in c to the next enabled day: 0 if that day
         * itself is enabled, or -1 for a mask of 0. DAY_OF_WEEK (Sunday 1 to Saturday 7) becomes a
         * bit index by (d + 5) % 7, so Monday 2 gives 0 and Sunday 1 gives 6. Example: Wednesday
         * (4) gives today 2. With only Monday set (0x01), indexes 2 to 6 are off and (2 + 5) % 7 =
         * 0 is on, so the result is 5.
         */
        public int daysUntilNext(Calendar c) {
            if (bitmask == 0) {
                return -1;
            }
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int day = 0;
            // The loop only advances day. It stops at 7 when the mask is non-zero but bits 0 to 6
            // are all clear.
            for (; day < 7 && !isDayEnabled((today + day) % 7); day++) {

            }
            return day;
        }
    }
}
