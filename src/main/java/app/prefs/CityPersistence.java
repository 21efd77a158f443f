/*
 * Thin accessors over two preference files. Each getter reads one key with a default, and each
 * single-key setter writes through apply, so a value can be read back at once and reaches disk
 * later. Several public names are aliases for the same key: all the city-id readers and writers
 * share city_ids. The refresh-pending flag is written by two methods and read by
 * isVosRefreshNeeded. The unmatched-city entries live in the second file, with their count stored
 * beside them.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import app.clock.city.CityUtils;
import app.util2.AlarmUtils;

/**
 * World clock settings, kept in the "world_city" file: the ids of the added cities in list order,
 * the added cities themselves as JSON, the first city the app put in front, and the state the
 * default-city rules compare against. Cities of the old clock that have no framework twin are kept
 * in "selected_cities_info" under "city_id_0" to "city_id_{n-1}".
 */
public class CityPersistence {
    /**
     * Name of the file that holds every key here except the unmatched-city entries.
     */
    private static final String WORLD_CITY = "world_city";
    private static final String SELECTED_CITIES_INFO = "selected_cities_info";
    private static final String CITY_IDS = "city_ids";
    private static final String ADDED_CITY_JSON = "added_city_json";
    private static final String FIRST_CITY_ID = "first_city_id";
    private static final String SAVED_TIME_ZONE_ID = "saved_time_zone_id";
    private static final String FROM_UPDATE = "from_update";
    private static final String CITY_REFRESH_PENDING = "city_refresh_pending";
    private static final String VOS_CITY_IDS = "vos_city_ids";
    private static final String SMALL_MODE = "small_mode";
    private static final String AUTO_LOCATE = "auto_locate";
    private static final String LOCATION_TIME_ZONE = "location_time_zone";
    private static final String UNMATCHED_CITY_NUMBER = "number_of_cities";
    private static final String OVERSEAS_MIGRATION_COMPLETED = "overseas_migration_completed";

    /**
     * Every accessor except the two unmatched-city ones goes through this file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return AlarmUtils.getInstance(context).getPreferences(WORLD_CITY, Activity.MODE_PRIVATE);
    }

    /**
     * Each call opens its own editor and applies it, so two setter calls are two separate writes.
     */
    private static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * @return the added city ids, comma separated, in list order; "" when none
     */
    public static String getCityIds(Context context) {
        return getPreferences(context).getString(CITY_IDS, "");
    }

    /**
     * Alias: reads the same city_ids entry as getCityIds.
     */
    public static String getCityOrderString(Context context) {
        return getCityIds(context);
    }

    /**
     * Alias of getCityIds.
     */
    public static String loadCityIds(Context context) {
        return getCityIds(context);
    }

    /**
     * Overwrites the whole list, so the caller passes the full comma-separated string, e.g.
     * "101,202".
     */
    public static void saveCityIds(Context context, String cityIds) {
        putString(context, CITY_IDS, cityIds);
    }

    /**
     * Alias: writes the same city_ids entry.
     */
    public static void setCityOrderIds(Context context, String cityIds) {
        saveCityIds(context, cityIds);
    }

    /**
     * Alias: writes the same city_ids entry.
     */
    public static void saveCityList(Context context, String cityIds) {
        saveCityIds(context, cityIds);
    }

    /**
     * Returns "" when nothing is saved; the JSON is stored and returned as plain text and not
     * parsed here.
     */
    public static String getAddedCityJson(Context context) {
        return getPreferences(context).getString(ADDED_CITY_JSON, "");
    }

    public static void saveAddedCityJson(Context context, String json) {
        putString(context, ADDED_CITY_JSON, json);
    }

    /**
     * @return the id of the city the default-city rules put first, or "" when they put none
     */
    public static String getSavedFirstCityId(Context context) {
        return getPreferences(context).getString(FIRST_CITY_ID, "");
    }

    public static void setFirstCityId(Context context, String cityId) {
        putString(context, FIRST_CITY_ID, cityId);
    }

    /**
     * @return the device time zone id seen last time, or "" before the first check
     */
    public static String getSavedTimeZoneId(Context context) {
        return getPreferences(context).getString(SAVED_TIME_ZONE_ID, "");
    }

    public static void setSavedTimeZoneId(Context context, String timeZoneId) {
        putString(context, SAVED_TIME_ZONE_ID, timeZoneId);
    }

    /**
     * Returns false when the key was never written.
     */
    public static boolean isFromUpdate(Context context) {
        return getPreferences(context).getBoolean(FROM_UPDATE, false);
    }

    public static void setFromUpdate(Context context, boolean fromUpdate) {
        putBoolean(context, FROM_UPDATE, fromUpdate);
    }

    /**
     * Set when the home city changed, so the world clock tab reapplies it on its next load.
     */
    public static void refreshCityState(Context context, boolean pending) {
        setCityRefreshPending(context, pending);
    }

    /**
     * Writes the key that isVosRefreshNeeded reads.
     */
    public static void setCityRefreshPending(Context context, boolean pending) {
        putBoolean(context, CITY_REFRESH_PENDING, pending);
    }

    /**
     * Reads the refresh-pending flag set through refreshCityState or setCityRefreshPending; false
     * when it was never set.
     */
    public static boolean isVosRefreshNeeded(Context context) {
        return getPreferences(context).getBoolean(CITY_REFRESH_PENDING, false);
    }

    public static void setVosCityIds(Context context, ArrayList<String> cityIds) {
        // The list is joined into one string by CityUtils.joinStrings before it is stored.
        putString(context, VOS_CITY_IDS, CityUtils.joinStrings(cityIds));
    }

    /**
     * Small mode shows the header clock as digits instead of the analog dial.
     */
    public static boolean isSmallMode(Context context) {
        return getPreferences(context).getBoolean(SMALL_MODE, false);
    }

    public static void setSmallMode(Context context, boolean smallMode) {
        putBoolean(context, SMALL_MODE, smallMode);
    }

    /**
     * The old clock's digital style is the digital header clock, that is small mode.
     */
    public static void setDigitalClockStyle(Context context, boolean digital) {
        setSmallMode(context, digital);
    }

    /**
     * Returns false when the key was never written.
     */
    public static boolean isAutoLocate(Context context) {
        return getPreferences(context).getBoolean(AUTO_LOCATE, false);
    }

    /**
     * @return the time zone id of the located city, or "" when there is none
     */
    public static String getLocationTimeZone(Context context) {
        return getPreferences(context).getString(LOCATION_TIME_ZONE, "");
    }

    public static int getUnmatchedCityNumber(Context context) {
        // Read from the second file; 0 when no unmatched cities were saved.
        return AlarmUtils.getInstance(context).getPreferences(SELECTED_CITIES_INFO, Activity.MODE_PRIVATE)
                .getInt(UNMATCHED_CITY_NUMBER, 0);
    }

    public static void saveUnmatchedCityIds(Context context, int count, ArrayList<String> cityIds) {
        // All keys go through one editor and one apply, so the count and the ids are written
        // together.
        SharedPreferences.Editor editor = AlarmUtils.getInstance(context)
                .getPreferences(SELECTED_CITIES_INFO, Activity.MODE_PRIVATE).edit();
        // The count is stored as given, not derived from the list. Keys from an earlier, longer
        // save are not removed, so readers go by the stored count.
        editor.putInt(UNMATCHED_CITY_NUMBER, count);
        for (int i = 0; i < cityIds.size(); i++) {
            // Example: ["a","b"] writes city_id_0 = "a" and city_id_1 = "b".
            editor.putString("city_id_" + i, cityIds.get(i));
        }
        editor.apply();
    }

    public static boolean isOverseasMigrationDone(Context context) {
        // Returns false until setOverseasMigrationCompleted(true) is called, which lets a caller
        // run the migration only once.
        return getPreferences(context).getBoolean(OVERSEAS_MIGRATION_COMPLETED, false);
    }

    public static void setOverseasMigrationCompleted(Context context, boolean completed) {
        putBoolean(context, OVERSEAS_MIGRATION_COMPLETED, completed);
    }
}
