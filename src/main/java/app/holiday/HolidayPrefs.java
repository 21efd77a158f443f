/*
 * Reads and writes holiday settings in one private SharedPreferences file named "holiday", fetched
 * through AlarmUtils.getPreferences on each call. Three kinds of entry sit side by side in it:
 * boolean flags under caller-given keys, boolean notify flags under a holiday name plus "_notify",
 * and fixed keys for the HolidayInfo fields, the url and the last update time. Every write uses
 * apply(), so the in-memory value changes at once and the disk write happens later.
 */
package app.holiday;

import android.content.Context;
import android.content.SharedPreferences;

import app.util2.AlarmUtils;

public class HolidayPrefs {
    /**
     * Name of the preferences file every method here uses; changing it makes values already stored
     * unreachable through this class.
     */
    public static final String PREF = "holiday";

    /**
     * Returns false when the key was never written. The key shares the file with the fixed keys
     * below, so it must not equal one of them: reading a String entry such as "holiday" with
     * getBoolean throws ClassCastException.
     */
    public static boolean isHoliday(Context context, String key) {
        AlarmUtils alarmUtils = AlarmUtils.getInstance(context);
        SharedPreferences localPrefs = alarmUtils.getPreferences(PREF, Context.MODE_PRIVATE);
        return localPrefs.getBoolean(key, false);
    }

    /**
     * Builds a new HolidayInfo from the fixed keys and uses "" or 0 for anything missing. The
     * result is never null, and an empty file yields an instance whose isComplete is false.
     */
    public static HolidayInfo getHolidayInfo(Context context) {
        HolidayInfo holidayInfo = new HolidayInfo();
        AlarmUtils alarmUtils = AlarmUtils.getInstance(context);
        SharedPreferences sharedPref = alarmUtils.getPreferences(PREF, Context.MODE_PRIVATE);

        holidayInfo.setHoliday(sharedPref.getString("holiday", ""));
        holidayInfo.setVersion(sharedPref.getInt("version", 0));
        holidayInfo.setYear(sharedPref.getString("year", ""));

        holidayInfo.setNewYearFreeDay(sharedPref.getString("new_year_freeDay", ""));
        holidayInfo.setNewYearWorkDay(sharedPref.getString("new_year_workDay", ""));
        holidayInfo.setSpringFreeDay(sharedPref.getString("spring_freeDay", ""));
        holidayInfo.setSpringWorkDay(sharedPref.getString("spring_workDay", ""));
        holidayInfo.setQingMingFreeDay(sharedPref.getString("qing_ming_freeDay", ""));
        holidayInfo.setQingMingWorkDay(sharedPref.getString("qing_ming_workDay", ""));
        holidayInfo.setLaborFreeDay(sharedPref.getString("labor_freeDay", ""));
        holidayInfo.setLaborWorkDay(sharedPref.getString("labor_workDay", ""));
        holidayInfo.setDragonBoatFreeDay(sharedPref.getString("dragon_boat_freeDay", ""));
        holidayInfo.setDragonBoatWorkDay(sharedPref.getString("dragon_boat_workDay", ""));
        holidayInfo.setMidAutumnFreeDay(sharedPref.getString("mid_autumn_freeDay", ""));
        holidayInfo.setMidAutumnWorkDay(sharedPref.getString("mid_autumn_workDay", ""));
        holidayInfo.setNationalFreeDay(sharedPref.getString("national_freeDay", ""));
        holidayInfo.setNationalWorkDay(sharedPref.getString("national_workDay", ""));
        return holidayInfo;
    }

    public static String getUrl(Context context) {
        AlarmUtils alarmUtils = AlarmUtils.getInstance(context);
        SharedPreferences localPrefs = alarmUtils.getPreferences(PREF, Context.MODE_PRIVATE);
        return localPrefs.getString("url", "");
    }

    public static long getLastUpdateTime(Context context) {
        AlarmUtils alarmUtils = AlarmUtils.getInstance(context);
        SharedPreferences localPrefs = alarmUtils.getPreferences(PREF, Context.MODE_PRIVATE);
        // A result of -1 means no update time was ever stored.
        return localPrefs.getLong("last_update_time", -1);
    }
    /**
     * Reads the key holiday + "_notify"; for example, a name X reads X_notify, which is kept apart
     * from the plain X flag that isHoliday reads.
     */
    public static boolean isNotifyEnabled(Context context, String holiday) {
        String key = holiday + "_notify";
        AlarmUtils alarmUtils = AlarmUtils.getInstance(context);
        SharedPreferences localPrefs = alarmUtils.getPreferences(PREF, Context.MODE_PRIVATE);
        return localPrefs.getBoolean(key, false);
    }


    /**
     * Writes the flag that isHoliday reads, under the same caller-given key, so the same collision
     * rule with the fixed keys applies.
     */
    public static void setHolidayFlag(Context context, String key, boolean holiday) {
        AlarmUtils alarmUtils = AlarmUtils.getInstance(context);
        SharedPreferences sharedPref = alarmUtils.getPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, holiday);
        editor.apply();
    }


    /**
     * Writes every HolidayInfo field through one editor, so the entries change together in memory.
     * A null field removes its key, because putString with null acts as remove, and getHolidayInfo
     * then reads that field back as "".
     */
    public static void saveHolidayInfo(Context context, HolidayInfo holidayInfo) {
        AlarmUtils alarmUtils = AlarmUtils.getInstance(context);
        SharedPreferences sharedPref = alarmUtils.getPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("holiday", holidayInfo.getHoliday());
        editor.putInt("version", holidayInfo.getVersion());
        editor.putString("year", holidayInfo.getYear());
        editor.putString("new_year_freeDay", holidayInfo.getNewYearFreeDay());
        editor.putString("new_year_workDay", holidayInfo.getNewYearWorkDay());
        editor.putString("spring_freeDay", holidayInfo.getSpringFreeDay());
        editor.putString("spring_workDay", holidayInfo.getSpringWorkDay());
        editor.putString("qing_ming_freeDay", holidayInfo.getQingMingFreeDay());
        editor.putString("qing_ming_workDay", holidayInfo.getQingMingWorkDay());
        editor.putString("labor_freeDay", holidayInfo.getLaborFreeDay());
        editor.putString("labor_workDay", holidayInfo.getLaborWorkDay());
        editor.putString("dragon_boat_freeDay", holidayInfo.getDragonBoatFreeDay());
        editor.putString("dragon_boat_workDay", holidayInfo.getDragonBoatWorkDay());
        editor.putString("mid_autumn_freeDay", holidayInfo.getMidAutumnFreeDay());
        editor.putString("mid_autumn_workDay", holidayInfo.getMidAutumnWorkDay());
        editor.putString("national_freeDay", holidayInfo.getNationalFreeDay());
        editor.putString("national_workDay", holidayInfo.getNationalWorkDay());
        editor.apply();

    }


    public static void setUrl(Context context, String url) {
        AlarmUtils alarmUtils = AlarmUtils.getInstance(context);
        SharedPreferences sharedPref = alarmUtils.getPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("url", url);
        editor.apply();
    }


    /**
     * Stores the time as given; because getLastUpdateTime uses -1 as its default, a stored -1
     * reads back the same as never updated.
     */
    public static void setLastUpdateTime(Context context, long time) {
        AlarmUtils alarmUtils = AlarmUtils.getInstance(context);
        SharedPreferences sharedPref = alarmUtils.getPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("last_update_time", time);
        editor.apply();
    }
    /**
     * Writes the "_notify" key that isNotifyEnabled reads; FestivalNotifier sets it to true when
     * it posts while holiday alarms are on.
     */
    public static void setNotifyEnabled(Context context, String holiday, boolean enabled) {
        String key = holiday + "_notify";
        AlarmUtils alarmUtils = AlarmUtils.getInstance(context);

        SharedPreferences sharedPref = alarmUtils.getPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, enabled);
        editor.apply();
    }
}
