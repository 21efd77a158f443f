/*
 * Keeps two world-clock city lists in CityDataManager in step with their stored form in
 * CityPersistence, and maps time zones to city ids and GMT labels. initCityList fills the pending
 * list of every selectable city once, from TZManager's combined list and, overseas, from stored
 * unmatched cities. getSortedCities, setHomeZone and the GMT and zone lookups read that pending
 * list. rebuildCityList turns an ordered id string into the chosen-cities list by looking each id
 * up in the pending list, then saveCities writes the result as JSON. The capital table must be
 * filled by initCapitalCityMap before findCapitalCityId can match anything.
 */
package app.clock.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.BBKClock.R;
import com.android.BBKClock.worldclock.data.CityDataManager;
import com.android.BBKClock.worldclock.data.CityInfo;
import com.android.BBKClock.worldclock.data.CityObject;
import com.android.BBKClock.worldclock.database.TimeProviderHelp;
import com.vivo.framework.timezone.City;
import com.vivo.framework.timezone.CountryTimezones;
import com.vivo.framework.timezone.TZManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.stream.Collectors;

import app.prefs.CityPersistence;
import app.prefs.ClockPrefs;
import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.SystemPropertyUtils;
import app.util2.ThreadPoolUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市工具类，管理世界时钟的城市数据、列表操作、时区查询和首都城市映射
 */
public class CityUtils {

    /**
     * Keys are city id strings and values are zone ids; it stays empty until initCapitalCityMap
     * runs, and findCapitalCityId searches it by value. Each zone appears only once in the table,
     * so a zone matches at most one key.
     */
    private static final HashMap<String, String> capitalCityMap = new HashMap<>();

    /**
     * 将ArrayList转换为逗号分隔的字符串
     *
     * @param list 字符串列表
     * @return 逗号分隔的字符串
     */
    public static String joinStrings(ArrayList<String> list) {
        // Puts a comma only between items, so ["1","2","3"] gives "1,2,3", one item gives no comma
        // and an empty list gives "". The list must be non-null.
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (i < size - 1) {
                sb.append(list.get(i)).append(",");
            } else {
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * 根据时区ID确定家乡城市ID并保存
     *
     * @param context  上下文
     * @param timezone 时区ID字符串
     */
    public static void setHomeZone(Context context, String timezone) {
        // Resolves in three stages: the fixed table in getCityIdByTimeZone, then the capital
        // table, then the first city in the English-sorted pending list whose zone equals the
        // given one exactly.
        if (!TextUtils.isEmpty(timezone)) {
            // 解析城市ID并设置
            final String transTimezone = timezone.replaceAll("\"", "");
            // The fixed table wins over the capital table, so "Asia/Dubai" stores "2" here and
            // never reaches the capital entry for that zone.
            String oriTimeZoneId = getCityIdByTimeZone(transTimezone);
            if (!TextUtils.isEmpty(oriTimeZoneId)) {
                try {
                    ClockPrefs.setHomeCityId(context, Integer.parseInt(oriTimeZoneId));
                } catch (Exception e) {
                    LogUtils.logErrorTagged("WorldUtils", "transform OriginalHomeZoneCityId error " + e);
                }
                // Returning here skips filling the capital table and the pending list, so a table
                // hit costs no list building.
                return;
            }
            // Both tables must be filled before the lookups below; initCityList only builds the
            // pending list if it is still empty.
            initCapitalCityMap();
            initCityList(context);
            ArrayList<CityObject> cities = getSortedCities(context);
            String cityId = findCapitalCityId(transTimezone);
            if (TextUtils.isEmpty(cityId)) {
                for (int i = 0; i < cities.size(); i++) {
                    CityObject city = cities.get(i);
                    if (transTimezone.equals(city.getTimeZone())) {
                        cityId = city.getId();
                        break;
                    }
                }
            }
            LogUtils.logDebug("WorldUtils", "cityId is " + cityId);
            try {
                // If no stage matched, cityId is "" and parseInt throws; the exception is caught
                // and logged, and the stored home city is left unchanged.
                ClockPrefs.setHomeCityId(context, Integer.parseInt(cityId));
            } catch (Exception e) {
                LogUtils.logErrorTagged("WorldUtils", "transformHomeZone error " + e);
            }
        }
    }

    /**
     * 将逗号分隔的字符串转换为ArrayList
     *
     * @param cityIds 逗号分隔的城市ID字符串
     * @return 字符串ArrayList
     */
    public static ArrayList<String> splitToList(String cityIds) {
        ArrayList<String> ids = new ArrayList<>();
        // Null or empty input gives an empty list. String.split drops trailing empty pieces, so
        // "1,,2," yields ["1","","2"].
        if (!TextUtils.isEmpty(cityIds)) {
            String[] strings = cityIds.split(",");
            int len = strings.length;
            // subList(0, len) spans the whole array, so this is a plain copy of every piece in
            // order.
            String[] strs = Arrays.asList(strings).subList(0, len).toArray(new String[0]);
            ids.addAll(Arrays.asList(strs));
        }
        return ids;
    }

    /**
     * 保存城市顺序到SharedPreferences
     *
     * @param context 上下文
     * @param cities  城市ID列表
     */
    public static void saveCityOrder(Context context, ArrayList<String> cities) {
        // Only ids found in the pending list survive the rebuild, so the saved id string can be
        // shorter than the input, with unknown ids dropped.
        rebuildCityList(cities, context);
        // For an empty input the rebuild clears the list and this then saves "".
        CityPersistence.saveCityIds(context, joinStrings(toIdList(CityDataManager.getInstance().getCities())));
    }

    /**
     * 合并两个城市ID字符串，去除重复项
     *
     * @param cityId  第一个城市ID字符串
     * @param cityId2 第二个城市ID字符串
     * @return 合并后的逗号分隔字符串
     */
    public static String mergeCityIds(String cityId, String cityId2) {
        // Keeps the order of the first string and appends only new ids from the second, so ("1,2",
        // "2,3") gives "1,2,3". A duplicate already inside the first string is kept.
        ArrayList<String> list = splitToList(cityId);
        ArrayList<String> list2 = splitToList(cityId2);
        for (int i = 0; i < list2.size(); i++) {
            if (!list.contains(list2.get(i))) {
                list.add(list2.get(i));
            }
        }
        return joinStrings(list);
    }

    /**
     * 根据ID列表重建已选城市列表
     *
     * @param list    城市ID列表
     * @param context 上下文
     */
    private static void rebuildCityList(ArrayList<String> list, Context context) {
        // The chosen-cities JSON is stored as "" here, unlike saveCities, which would store "[]"
        // for an empty list.
        if (list.isEmpty()) {
            // An empty ID list clears the current list, stores an empty JSON string and returns.
            CityDataManager.getInstance().clearCities();
            CityPersistence.saveAddedCityJson(context, "");
            return;
        }
        HashMap<String, CityObject> map = new HashMap<>();
        // Collects the pending cities whose ids are requested. It stops early once every requested
        // id is found, but if the list holds a repeated id, map.size never reaches list.size and
        // the whole pending list is scanned.
        int len = CityDataManager.getInstance().getPendingCities().size();
        for (int i = 0; i < len; i++) {
            CityObject cityObj = CityDataManager.getInstance().getPendingCities().get(i);
            String id = cityObj.getId();
            if (list.contains(id)) {
                map.put(id, cityObj);
            }
            if (map.size() == list.size()) {
                break;
            }
        }
        // The current list is cleared only after the lookup, so the pending list, not the old
        // chosen list, supplies the new entries.
        CityDataManager.getInstance().clearCities();
        int s = list.size();
        // Walks the id list, not the map, so the saved order follows the caller's order; a
        // repeated id is added once per occurrence.
        for (int i2 = 0; i2 < s; i2++) {
            CityObject entry = map.get(list.get(i2));
            if (entry != null) {
                // Pending names carry a ", country" suffix from initCityList. Keeping the part
                // before the first ", " turns "A, B" into "A", and the pinyin key is built from
                // that short name.
                String[] nameArr = entry.getCityName().split(", ");
                CityObject cityObj2 = new CityObject(entry.getId(), nameArr[0], entry.getTimeZone(), LockScreenUtils.toPinyinName(nameArr[0]), entry.isFrameworkCity());
                CityDataManager.getInstance().getCities().add(cityObj2);
            }
        }
        // Persists the rebuilt list as JSON; the id string is saved separately by callers such as
        // saveCityOrder.
        saveCities(context);
    }

    /**
     * 根据时区查找首都城市ID
     *
     * @param transTimeZone 时区ID
     * @return 首都城市ID，未找到返回空字符串
     */
    public static String findCapitalCityId(String transTimeZone) {
        // Returns "" when nothing matches, including when initCapitalCityMap has not yet been
        // called and the table is empty.
        String cityId = "";
        for (Map.Entry<String, String> entry : capitalCityMap.entrySet()) {
            if (entry.getValue().equals(transTimeZone)) {
                cityId = entry.getKey();
                break;
            }
        }
        return cityId;
    }

    /**
     * 根据城市名称和时区查找城市ID
     *
     * @param context 上下文
     * @param name    城市名称
     * @param zoneId  时区ID
     * @return 城市ID，未找到返回空字符串
     */
    public static String findCityIdByNameAndZone(Context context, String name, String zoneId) {
        // Looks up framework cities on every call, walking countries, then each country's
        // zone-to-cities map, then its cities, and returns the id of the first city whose name
        // equals name. An empty string means no match.
        List<CountryTimezones> countryTimezoneList = TZManager.getInstance().getCombinedTimezoneList(context);
        HashMap<List<String>, List<City>> timeZoneInfoList = new HashMap<>();
        ArrayList<String> listName = new ArrayList<>();
        String cityId = "";
        int timezoneListSize = countryTimezoneList.size();
        for (int i = 0; i < timezoneListSize; i++) {
            CountryTimezones countryTimezone = countryTimezoneList.get(i);
            Map<String, List<City>> mTimeZoneCityMap = countryTimezone.getIDCityMap();
            Set<Map.Entry<String, List<City>>> entrySet = mTimeZoneCityMap.entrySet();
            for (Map.Entry<String, List<City>> entry : entrySet) {
                List<City> cityList1 = entry.getValue();
                for (int index = 0; index < cityList1.size(); index++) {
                    if ((name.equals(cityList1.get(index).getCity()) && zoneId.equals(entry.getKey())) || name.equals(cityList1.get(index).getCity())) {
                        cityId = cityList1.get(index).getCityID();
                        return cityId;
                    }
                }
            }
        }
        return cityId;
    }

    /**
     * 根据城市名称查找城市ID
     *
     * @param context 上下文
     * @param name    城市名称
     * @return 城市ID，未找到返回空字符串
     */
    public static String findCityIdByName(Context context, String name) {
        // Works like findCityIdByNameAndZone, matching on the name alone. The first hit in
        // traversal order wins, so with equal names in several countries the country that comes
        // first in the combined list decides.
        List<CountryTimezones> countryTimezoneList = TZManager.getInstance().getCombinedTimezoneList(context);
        HashMap<List<String>, List<City>> timeZoneInfoList = new HashMap<>();
        ArrayList<String> listName = new ArrayList<>();
        String cityId = "";
        int timezoneListSize = countryTimezoneList.size();
        for (int i = 0; i < timezoneListSize; i++) {
            CountryTimezones countryTimezone = countryTimezoneList.get(i);
            Map<String, List<City>> mTimeZoneCityMap = countryTimezone.getIDCityMap();
            Set<Map.Entry<String, List<City>>> entrySet = mTimeZoneCityMap.entrySet();
            for (Map.Entry<String, List<City>> entry : entrySet) {
                List<City> cityList1 = entry.getValue();
                for (int index = 0; index < cityList1.size(); index++) {
                    if (name.equals(cityList1.get(index).getCity())) {
                        cityId = cityList1.get(index).getCityID();
                        return cityId;
                    }
                }
            }
        }
        return cityId;
    }

    /**
     * 将CityObject列表转换为ID字符串列表
     *
     * @param cities CityObject列表
     * @return 城市ID字符串列表
     */
    public static ArrayList<String> toIdList(ArrayList<CityObject> cities) {
        // Copies the list before streaming and keeps its order, so ["a","b"] objects give ids
        // ["a","b"].
        return (ArrayList) new ArrayList(cities).stream().map(new Function<CityObject, String>() {
            @Override
            public String apply(CityObject cityObject) {
                return cityObject.getId();
            }
        }).collect(Collectors.toList());
    }

    /**
     * 从数据库加载城市信息
     *
     * @param context           上下文
     * @param ids               城市ID列表
     * @param saveCityInfo      是否按城市名称匹配框架城市ID
     * @param needAddCity       匹配成功时是否添加到城市列表
     * @return 找到的城市ID列表
     */
    @SuppressLint("Range")
    public static ArrayList<String> loadCitiesFromProvider(Context context, ArrayList<String> ids, boolean saveCityInfo, boolean needAddCity) {
        // The returned list is filled only when saveCityInfo is true. Otherwise each row is added
        // to the chosen list under its original id, and an empty list comes back.
        ArrayList<String> findCityIdList = new ArrayList<>();
        String timezone;
        String cityId;
        String cityGmt;
        for (int i = 0; i < ids.size(); i++) {
            cityId = "";
            Cursor cursor = null;
            try {
                // The provider is queried by the key "City_" + id. Only the first row is used; ids
                // with no row are skipped without error.
                cursor = TimeProviderHelp.getInstance(context).queryCityByOrderName("City_" + ids.get(i));
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String cityName = cursor.getString(cursor.getColumnIndex("cityname"));
                    // Splits on an ASCII comma first and falls back to a full-width comma when
                    // that gives at most one piece.
                    String[] CityName = cityName.split(",");
                    if (CityName.length <= 1) {
                        CityName = cityName.split("，");
                    }
                    // 判断当前语言，根据不同的语言格式转换城市名称
                    if ("ko".equals(Locale.getDefault().getLanguage()) && CityName.length > 1) {
                        cityName = CityName[1];
                    } else {
                        cityName = CityName[0];
                    }
                    if (saveCityInfo) {
                        timezone = cursor.getString(cursor.getColumnIndex("timezone"));
                        // Maps the stored name to a framework city id. A miss leaves cityId empty,
                        // so the city is neither added nor returned.
                        cityId = findCityIdByNameAndZone(context, cityName, timezone);
                        if (!TextUtils.isEmpty(cityId)) {
                            if (needAddCity) {
                                CityDataManager.getInstance().getCities().add(new CityObject(cityId, cityName, timezone, LockScreenUtils.toPinyinName(cityName), true));
                            }
                            findCityIdList.add(cityId);
                        }
                    } else {
                        cityGmt = cursor.getString(cursor.getColumnIndex("timezone"));
                        CityDataManager.getInstance().getCities().add(new CityObject(ids.get(i), cityName, cityGmt, LockScreenUtils.toPinyinName(String.valueOf(cityName)), true));
                    }
                }
            } finally {
                // The finally block closes the cursor even when a column read throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return findCityIdList;
    }

    /**
     * 格式化当前日期显示文本
     *
     * @param context 上下文
     * @return 格式化的日期字符串
     */
    public static String formatCurrentDate(Context context) {
        // Chinese gets date and weekday as two calls joined by four hair spaces (U+200A); other
        // languages get one call with an abbreviated month.
        final long currentTime = Calendar.getInstance().getTimeInMillis();
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            return DateUtils.formatDateTime(context, currentTime, DateUtils.FORMAT_SHOW_DATE) + "\u200a\u200a\u200a\u200a"
                    + DateUtils.formatDateTime(context, currentTime, DateUtils.FORMAT_SHOW_WEEKDAY);
        }
        return DateUtils.formatDateTime(context, currentTime, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    /**
     * 获取本地时区信息（GMT偏移量 + 城市名称）
     *
     * @param context 上下文
     * @return 格式化的时区信息字符串
     */
    public static String getLocalTimeZoneInfo(Context context) {
        // Reads the pending list through getSortedCities, which builds it only when
        // AppFlags.silentFlag is set. Otherwise the name stays "" if the list is still empty.
        initCapitalCityMap();
        ArrayList<CityObject> sortedList = getSortedCities(context);
        String timezone = TimeZone.getDefault().getID();
        LogUtils.logDebug("WorldUtils", "locationDefaultTimeZone is " + timezone);
        String gmtString = "";
        String cityName = "";
        if (!TextUtils.isEmpty(timezone)) {
            // 解析城市ID并设置
            String cityId = findCapitalCityId(timezone);
            LogUtils.logDebug("WorldUtils", "cityId is " + cityId);
            if (TextUtils.isEmpty(cityId)) {
                for (int i = 0; i < sortedList.size(); i++) {
                    CityObject cityItem = sortedList.get(i);
                    if (timezone.equals(cityItem.getTimeZone())) {
                        cityName = cityItem.getCityName().split(", ")[0];
                        cityId = cityItem.getId();
                        break;
                    }
                }
            } else {
                for (int i = 0; i < sortedList.size(); i++) {
                    CityObject cityItem = sortedList.get(i);
                    if (cityId.equals(cityItem.getId())) {
                        cityName = cityItem.getCityName().split(", ")[0];
                        break;
                    }
                }
            }
            try {
                // Writing the home city id is a side effect of building this label; an empty id
                // makes parseInt throw, and the error is caught and logged.
                ClockPrefs.setHomeCityId(context, Integer.parseInt(cityId));
            } catch (Exception e2) {
                LogUtils.logErrorTagged("WorldUtils", "setHomeCityId error " + e2);
            }
            long current = Calendar.getInstance().getTimeInMillis();
            // Offsets are in milliseconds and divided by 3600000 for hours. For a zone 5.5 h
            // behind Asia/Shanghai's current offset, this gives 8 − 5.5 = 2.5.
            float differenceTimeZone = 8.0f - (((TimeZone.getTimeZone("Asia/Shanghai").getOffset(current)) - TimeZone.getTimeZone(timezone).getOffset(current)) / 3600000.0f);
            // Minutes come from the fractional hour: 2.5 → 0.5 × 60 = 30 → "30". Math.abs keeps
            // them positive for negative offsets, so −3.5 also gives "30".
            gmtString = String.format(Locale.getDefault(), "%02d", (int) Math.abs(((differenceTimeZone - ((int) differenceTimeZone)) * 60.0f)));
            // The integer hour goes through AlarmUtils.formatNumber, and "GMT+" is used only when
            // the value is at least zero, so 2.5 gives "GMT+" + formatNumber(2) + ":30".
            gmtString = (differenceTimeZone >= 0.0f ? "GMT+" : "GMT") + AlarmUtils.formatNumber((long) differenceTimeZone) + ":" + gmtString;
            LogUtils.logDebug("WorldUtils", "defaultTimeZone is " + timezone + ", defaultCityName is " + cityName);
        }
        // Output has the form "(GMT+h:mm) name". When the default zone id is empty, both parts
        // stay "" and the result is "() ".
        StringBuilder sbTimeZone = new StringBuilder();
        sbTimeZone.append("(");
        sbTimeZone.append(gmtString);
        sbTimeZone.append(") ");
        sbTimeZone.append(cityName);
        return sbTimeZone.toString();
    }

    /**
     * 获取指定城市的GMT偏移信息
     *
     * @param context 上下文
     * @param cityId  城市ID
     * @return 格式化的GMT偏移和城市名称
     */
    public static String getCityGmtOffset(Context context, String cityId) {
        ArrayList<CityObject> sortedList = getSortedCities(context);
        String gmtString ;
        String cityNames = "";
        String timezone = "";
        // When no city has this id, timezone stays "". TimeZone.getTimeZone treats an unknown id
        // as GMT, so the offset is computed for GMT and the name is empty.
        for (int i = 0; i < sortedList.size(); i++) {
            CityObject cityItem = sortedList.get(i);
            if (String.valueOf(cityId).equals(cityItem.getId())) {
                cityNames = cityItem.getCityName().split(", ")[0];
                timezone = cityItem.getTimeZone();
                break;
            }
        }
        long current = Calendar.getInstance().getTimeInMillis();
        // Same offset arithmetic as getLocalTimeZoneInfo, with the city's zone in place of the
        // device default.
        float differenceTimeZone = 8.0f - (((TimeZone.getTimeZone("Asia/Shanghai").getOffset(current)) - TimeZone.getTimeZone(timezone).getOffset(current)) / 3600000.0f);
        gmtString = String.format(Locale.getDefault(), "%02d", (int) Math.abs(((differenceTimeZone - ((int) differenceTimeZone)) * 60.0f)));
        gmtString = (differenceTimeZone >= 0.0f ? "GMT+" : "GMT") + AlarmUtils.formatNumber((long) differenceTimeZone) + ":" + gmtString;
        StringBuilder sbCity = new StringBuilder();
        sbCity.append("(");
        sbCity.append(gmtString);
        sbCity.append(") ");
        sbCity.append(cityNames);
        return sbCity.toString();
    }

    /**
     * 从SharedPreferences加载已保存的城市列表
     *
     * @param context 上下文
     * @return 已保存的城市列表
     */
    public static ArrayList<CityObject> loadAddedCities(Context context) {
        ArrayList<CityObject> addedCities = new ArrayList<>();
        // A null context gives an empty list instead of a failure.
        if (context == null) {
            return addedCities;
        }
        String addedJson = CityPersistence.getAddedCityJson(context);
        // Both "" from rebuildCityList and "[]" from saveCities yield an empty list.
        if (!TextUtils.isEmpty(addedJson)) {
            try {
                JSONArray array = new JSONArray(addedJson);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject cityJson = (JSONObject) array.get(i);
                    addedCities.add(new CityObject(cityJson));
                }
            } catch (JSONException e) {
                LogUtils.logErrorTagged("WorldUtils", "getListAddedCity error:" + e);
            }
        }
        return addedCities;
    }

    /**
     * 根据时区ID获取对应的城市ID
     *
     * @param timeZoneId 时区ID
     * @return 城市ID，未找到返回空字符串
     */
    private static String getCityIdByTimeZone(String timeZoneId) {
        // A fixed zone-to-city table consulted by setHomeZone before the capital table; any zone
        // not listed returns "".
        if (!TextUtils.isEmpty(timeZoneId)) {
            switch (timeZoneId) {
                case "Africa/Casablanca":
                    return "191";
                case "Asia/Calcutta":
                    return "153";
                case "Asia/Rangoon":
                    return "200";
                case "Asia/Dubai":
                    return "2";
                case "Pacific/Auckland":
                    return "235";
                case "Asia/Jerusalem":
                    return "151";
                case "Pacific/Honolulu":
                    return "526";
                case "America/Los_Angeles":
                    return "331";
                case "America/Denver":
                    return "329";
                case "America/Chicago":
                    return "328";
                case "America/New_York":
                    return "324";
                case "Atlantic/South_Georgia":
                    return "137";
                default:
                    break;
            }
        }
        return "";
    }

    /**
     * 根据城市ID获取时区ID
     *
     * @param context 上下文
     * @param cityId  城市ID
     * @return 时区ID，未找到返回空字符串
     */
    public static String getTimeZoneById(Context context, int cityId) {
        // The int id is compared as a string against each city id, and the first match's zone is
        // returned, or "" if none.
        ArrayList<CityObject> sortedList = getSortedCities(context);
        String timezone = "";
        for (int i = 0; i < sortedList.size(); i++) {
            CityObject cityItem = sortedList.get(i);
            if (String.valueOf(cityId).equals(cityItem.getId())) {
                timezone = cityItem.getTimeZone();
                break;
            }
        }
        return timezone;
    }

    /**
     * 获取当前设备时区的完整显示名称，名称含"GMT"时先清空系统时区名称缓存
     *
     * @param context 上下文
     * @return 时区显示名称
     */
    @SuppressLint("SecDev_Quality_DR_34")
    public static String getTimeZoneInfo(Context context) {
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = calendar.getTimeZone();
        // Passing the daylight flag makes the long name follow the current season.
        boolean inTime = timeZone.inDaylightTime(new Date());
        StringBuilder timeZoneInfo = new StringBuilder();
        String timeZoneName = timeZone.getDisplayName(inTime, TimeZone.LONG);
        // A name containing "GMT" is treated as the fallback format. The libcore zone-name cache
        // is evicted through reflection and the name is read again, so a fresh lookup can replace
        // it.
        if (timeZoneName != null && timeZoneName.contains("GMT")) {
            try {
                Class<?> tzCacheCls = Class.forName("libcore.icu.TimeZoneNames");
                Field subClassesField = tzCacheCls.getDeclaredField("cachedZoneStrings");
                subClassesField.setAccessible(true);
                Object obj = subClassesField.get(null);
                Method cleanMethod = obj.getClass().getMethod("evictAll");
                cleanMethod.invoke(obj);
            } catch (Exception e) {
                // Any reflection failure is only logged, and the name is still read a second time.
                LogUtils.logErrorTagged("WorldUtils", "getTimeZoneInfo exception:" + e.toString());
            }
            timeZoneInfo.append(timeZone.getDisplayName(inTime, TimeZone.LONG));
        } else {
            timeZoneInfo.append(timeZoneName);
        }
        return timeZoneInfo.toString();
    }

    /**
     * 初始化城市列表，从框架数据和已保存的城市构建城市数据源
     *
     * @param context 上下文
     * @return 本次是否进行了初始化（列表已存在时返回false）
     */
    public static synchronized boolean initCityList(Context context) {
        boolean result = false;
        // Runs only when the pending list is empty, so repeated calls are cheap. synchronized
        // keeps two threads from filling the list twice.
        if (CityDataManager.getInstance().getPendingCities().isEmpty()) {
            result = true;
            List<CountryTimezones> countryTimezoneList = TZManager.getInstance().getCombinedTimezoneList(context);
            HashMap<List<String>, List<City>> timeZoneInfoList = new HashMap<>();
            ArrayList<String> timeZoneList = new ArrayList<>();
            // In the Taiwan build the country suffix is left off, so later ", " splits leave names
            // unchanged.
            boolean taiwanRegion = isTaiwanRegion();
            for (int i = 0, timezoneListSize = countryTimezoneList.size(); i < timezoneListSize; i++) {
                String country = countryTimezoneList.get(i).getCountry();
                CountryTimezones countryTimezone = countryTimezoneList.get(i);
                Map<String, List<City>> mTimeZoneCityMap = countryTimezone.getIDCityMap();
                Set<Map.Entry<String, List<City>>> entrySet = mTimeZoneCityMap.entrySet();
                for (Map.Entry<String, List<City>> entry : entrySet) {
                    List<City> cityList1 = entry.getValue();
                    for (int index = 0; index < cityList1.size(); index++) {
                        String cityid = cityList1.get(index).getCityID();
                        // Appends ", country" only when the country is non-empty, so a city "A" in
                        // country "B" becomes "A, B".
                        String cityName = (!"".equals(country) && !taiwanRegion)
                                ? cityList1.get(index).getCity() + ", " + country : cityList1.get(index).getCity();
                        String timezone = entry.getKey();
                        CityObject cityObject = new CityObject(cityid, cityName, timezone, LockScreenUtils.toPinyinName(cityName), true);
                        CityDataManager.getInstance().getPendingCities().add(cityObject);
                    }
                }
            }
            // Overseas, cities recorded as unmatched during migration are added from the
            // "selected_cities_info" preferences, read as keys city_id_0 up to count − 1, and
            // marked as non-framework cities.
            if (OverseasChecker.getInstance().isOverseas()) {
                int unmatchedCityNumber = CityPersistence.getUnmatchedCityNumber(context);
                LogUtils.logDebug("WorldUtils", "unmatchedCityNumber is " + unmatchedCityNumber);
                if (unmatchedCityNumber > 0) {
                    Map<String, CityInfo> cityList = CityDataManager.getInstance().loadCities(context);
                    SharedPreferences preferences = AlarmUtils.getInstance(context).getPreferences("selected_cities_info", 0);
                    for (int i = 0; i < unmatchedCityNumber; i++) {
                        String key = "city_id_" + i;
                        String cityId = preferences.getString(key, "");
                        // Empty entries are skipped, and the others are resolved through
                        // CityDataManager.loadCities for their name and zone.
                        if (!TextUtils.isEmpty(cityId)) {
                            String cityName = cityList.get(cityId).getName();
                            String timezone = cityList.get(cityId).getTimeZone().getID();
                            CityObject cityObject = new CityObject(cityId, cityName, timezone, LockScreenUtils.toPinyinName(cityName), false);
                            CityDataManager.getInstance().getPendingCities().add(cityObject);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 初始化首都城市ID到时区的映射表
     */
    public static void initCapitalCityMap() {
        LogUtils.logDebug("WorldUtils", "initCapitalCityInfo");
        // Fills the table only on its first call, so calling it again is harmless.
        if (!capitalCityMap.isEmpty()) {
            LogUtils.logDebug("WorldUtils", "CAPITAL_CITY_MAP is not Empty(), return");
            return;
        }
        capitalCityMap.put("253", "Europe/Lisbon");
        capitalCityMap.put("353", "Asia/Dubai");
        capitalCityMap.put("19", "America/Argentina/Buenos_Aires");
        capitalCityMap.put("354", "Australia/Sydney");
        capitalCityMap.put("279", "Europe/Moscow");
        capitalCityMap.put("283", "Asia/Riyadh");
        capitalCityMap.put("357", "America/Sao_Paulo");
        capitalCityMap.put("500", "Indian/Mahe");
        capitalCityMap.put("60", "Asia/Thimphu");
        capitalCityMap.put("362", "America/Toronto");
        capitalCityMap.put("364", "Europe/Zurich");
        capitalCityMap.put("83", "America/Santiago");
        capitalCityMap.put("368", "Africa/Douala");
        capitalCityMap.put("425", "Asia/Shanghai");
        capitalCityMap.put("204", "Asia/Macau");
        capitalCityMap.put("142", "Asia/Hong_Kong");
        capitalCityMap.put("318", "Asia/Taipei");
        capitalCityMap.put("88", "America/Bogota");
        capitalCityMap.put("94", "Asia/Nicosia");
        capitalCityMap.put("96", "Europe/Prague");
        capitalCityMap.put("501", "Pacific/Tongatapu");
        capitalCityMap.put("507", "Europe/Istanbul");
        capitalCityMap.put("97", "Europe/Berlin");
        capitalCityMap.put("508", "Africa/Dar_es_Salaam");
        capitalCityMap.put("320", "Europe/Kiev");
        capitalCityMap.put("435", "America/Guayaquil");
        capitalCityMap.put("521", "America/New_York");
        capitalCityMap.put("106", "Africa/Cairo");
        capitalCityMap.put("337", "Asia/Tashkent");
        capitalCityMap.put("109", "Europe/Madrid");
        capitalCityMap.put("342", "America/Tortola");
        capitalCityMap.put("533", "Asia/Ho_Chi_Minh");
        capitalCityMap.put("116", "Pacific/Kosrae");
        capitalCityMap.put("119", "Europe/Paris");
        capitalCityMap.put("121", "Europe/London");
        capitalCityMap.put("126", "Africa/Accra");
        capitalCityMap.put("130", "America/Godthab");
        capitalCityMap.put("537", "Asia/Aden");
        capitalCityMap.put("149", "Asia/Jakarta");
        capitalCityMap.put("600", "Asia/Jerusalem");
        capitalCityMap.put("454", "Asia/Kolkata");
        capitalCityMap.put("542", "Africa/Johannesburg");
        capitalCityMap.put("158", "Europe/Rome");
        capitalCityMap.put("161", "Asia/Amman");
        capitalCityMap.put("162", "Asia/Tokyo");
        capitalCityMap.put("163", "Africa/Nairobi");
        capitalCityMap.put("168", "Pacific/Tarawa");
        capitalCityMap.put("476", "Asia/Almaty");
        capitalCityMap.put("477", "Africa/Casablanca");
        capitalCityMap.put("478", "Asia/Yangon");
        capitalCityMap.put("202", "Asia/Ulaanbaatar");
        capitalCityMap.put("213", "America/Mexico_City");
        capitalCityMap.put("479", "Africa/Lagos");
        capitalCityMap.put("482", "Pacific/Auckland");
        capitalCityMap.put("243", "Pacific/Port_Moresby");
        capitalCityMap.put("483", "Asia/Karachi");
        capitalCityMap.put("247", "Europe/Warsaw");
        capitalCityMap.put("150", "Europe/Dublin");
    }

    /**
     * 刷新城市列表，从数据源重新构建已选城市
     *
     * @param context 上下文
     */
    @SuppressLint("Range")
    public static void refreshCities(Context context) {
        // The saved ids are read every time, but the list is rebuilt only when AppFlags.silentFlag
        // is set.
        ArrayList<String> savedCityIds = CityUtils.splitToList(CityPersistence.getCityIds(context));
        if (AppFlags.silentFlag) {
            initCityList(context);
            rebuildCityList(savedCityIds, context);
        }
    }

    /**
     * 获取按英文名排序的城市列表
     *
     * @param context 上下文
     * @return 排序后的城市列表
     */
    public static ArrayList<CityObject> getSortedCities(Context context) {
        // The pending list is built here only when AppFlags.silentFlag is set, so other callers
        // need to have run initCityList already.
        if (AppFlags.silentFlag) {
            initCityList(context);
        }
        // 创建新的 ArrayList 副本
        ArrayList<CityObject> localCitiesCopy = new ArrayList<>(CityDataManager.getInstance().getPendingCities());
        if (!localCitiesCopy.isEmpty()) {
            localCitiesCopy.sort((first, second) -> compareByEnName(first, second));
        }
        return localCitiesCopy;
    }

    /**
     * 更新本地城市信息
     *
     * @param context 上下文
     */
    public static void updateLocationCity(Context context) {
        // Only when the pending list was just built are the chosen cities rebuilt from their own
        // ids, which trims names and persists them.
        if (CityUtils.initCityList(context)) {
            CityUtils.rebuildCityList(toIdList(CityDataManager.getInstance().getCities()), context);
        }
        String locationDefaultTimeZone = CityPersistence.getLocationTimeZone(context);
        // Adds the location pseudo-city, with id "-1", only once and only when a location zone is
        // stored. It goes to the front of the list, and this method does not save it.
        if (!TextUtils.isEmpty(locationDefaultTimeZone) && !toIdList(CityDataManager.getInstance().getCities()).contains("-1")) {
            CityObject locationCity = new CityObject(String.valueOf(-1), context.getResources().getString(R.string.location_city), locationDefaultTimeZone, context.getResources().getString(R.string.location_city), true);
            CityDataManager.getInstance().getCities().add(0, locationCity);
        }
    }

    /**
     * 检查当前是否为台湾地区
     *
     * @return 是否为台湾地区
     */
    public static boolean isTaiwanRegion() {
        return "TW".equals(SystemPropertyUtils.getProductCustomizeBbk());
    }

    /**
     * 按英文名比较两个城市对象
     *
     * @param city1 城市1
     * @param city2 城市2
     * @return 比较结果
     */
    private static int compareByEnName(CityObject city1, CityObject city2) {
        // A null sorts after any non-null city, and two nulls compare equal.
        if (city1 == null) return (city2 == null) ? 0 : 1;
        if (city2 == null) return -1;
        return city1.getEnName().compareTo(city2.getEnName());
    }

    /**
     * 迁移海外城市数据（从旧版本迁移）
     *
     * @param context 上下文
     */
    private static void migrateOverseasCities(Context context) {
        // Reads the count of cities from the older preferences store. Each old id is mapped by
        // name to a framework id, and the old id is kept when no name matches.
        SharedPreferences oldPreferences = AlarmUtils.getInstance(context).getPreferences("com.android.deskclock_preferences", 0);
        String key;
        String oldCityId;
        String value;
        int numberOfCities = oldPreferences.getInt("number_of_cities", 0);
        if (numberOfCities > 0) {
            ArrayList<String> unMatchedCityIdList = new ArrayList<String>();
            ArrayList<String> cityList = splitToList(CityPersistence.getCityIds(context));
            int unmatchedCityCount = 0;
            Map<String, CityInfo> oldCityMap = CityDataManager.getInstance().loadCities(context);
            for (int i = 0; i < numberOfCities; i++) {
                key = "city_id_" + i;
                oldCityId = oldPreferences.getString(key, "");
                value = oldCityMap.get(oldCityId).getName();
                // The old id is resolved through loadCities to a name; findCityIdByName then
                // returns "" when no framework city has that name.
                String newId = findCityIdByName(context, value);
                if (!TextUtils.isEmpty(newId)) {
                    if (!cityList.contains(newId)) {
                        cityList.add(newId);
                    }
                } else {
                    if (!cityList.contains(oldCityId)) {
                        cityList.add(oldCityId);
                    }
                    // Counts each unmatched id once, so the count equals the size of the unmatched
                    // list saved below.
                    if (!unMatchedCityIdList.contains(oldCityId)) {
                        unmatchedCityCount++;
                        unMatchedCityIdList.add(oldCityId);
                    }
                }
            }
            LogUtils.logDebug("WorldUtils", "migrateOverseasCity  WorldUtils.transformArrayToString(cityIds) = " + joinStrings(cityList)
                    + " , unmatchedCityCount = " + unmatchedCityCount + " , unmatchedCityIds = " + unMatchedCityIdList);
            // Ids are merged into the existing saved id string without duplicates, so earlier
            // chosen cities keep their positions.
            CityPersistence.saveCityIds(context, joinStrings(cityList));
            CityPersistence.saveUnmatchedCityIds(context, unmatchedCityCount, unMatchedCityIdList);
        }
        // The migration is marked done even when the count is zero, so scheduleMigration never
        // queues it again.
        CityPersistence.setOverseasMigrationCompleted(context, true);
    }

    /**
     * 调度海外城市数据迁移任务
     *
     * @param context 上下文
     */
    public static void scheduleMigration(Context context) {
        if (OverseasChecker.getInstance().isOverseas()) {
            if (!CityPersistence.isOverseasMigrationDone(context)) {
                // The work runs on the thread pool, off the caller's thread, and only overseas
                // before the done flag is set.
                ThreadPoolUtils.getInstance().execute(() -> migrateOverseasCities(context));
            }
        }
    }

    /**
     * 保存城市列表到SharedPreferences
     *
     * @param context 上下文
     */
    public static void saveCities(Context context) {
        if (context == null) {
            return;
        }
        // Each city is written through toJSONObject in list order, and an empty list stores "[]".
        JSONArray cityRecord = new JSONArray();
        ArrayList<CityObject> cities = CityDataManager.getInstance().getCities();
        for (int i = 0; i < cities.size(); i++) {
            cityRecord.put(cities.get(i).toJSONObject());
        }
        CityPersistence.saveAddedCityJson(context, cityRecord.toString());
    }
}
