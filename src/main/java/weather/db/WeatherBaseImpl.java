/*
 * Reads weather data for up to two of the user's saved cities from content providers addressed by
 * WeatherUris and packs it into a WeatherResult. requestWeather calls queryCityInfo, which lists
 * cities sorted by orderid and picks rows using a location-state value and a city bitmask.
 * fillWeatherInfo then runs one provider query for each requested data bit. Every query goes
 * through safeQuery, and cross-user calls first pass the URI through appendUserId to put the user
 * id into its authority. Most readers choose a projection from WeatherFeatureUtil checks, and each
 * projection's column order must match the index-based reads after it.
 */
package weather.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.weathersdk.bean.info.AirBean;
import com.vivo.weathersdk.bean.info.AlertBean;
import com.vivo.weathersdk.bean.info.CityBean;
import com.vivo.weathersdk.bean.info.DayBean;
import com.vivo.weathersdk.bean.info.DetailBean;
import com.vivo.weathersdk.bean.info.HourBean;
import com.vivo.weathersdk.bean.info.IndexBean;
import com.vivo.weathersdk.bean.info.LiveBean;
import com.vivo.weathersdk.bean.info.WeatherInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weather.api.WeatherProvider;
import app.model.ValueBox;
import app.model.ValueHolder;
import weather2.WeatherResult;
import util.WeatherFeatureUtil;
import util.WeatherLog;
import util.WeatherUris;

public class WeatherBaseImpl implements WeatherProvider {
    /**
     * Log tag used by safeQuery; the other methods pass the same text as a literal.
     */
    private static final String TAG = "WeatherBaseImpl";
    private Context context;
    private ContentResolver contentResolver;
    /**
     * Selection with three LIKE placeholders, matched against city, higher_city and province after
     * SQL replace strips their spaces; the caller supplies the patterns, including any wildcards.
     */
    private final String citySearchSelector = "replace(city,' ','')like ? or replace(higher_city,' ','')like ? or " + "replace(province,' ','')like ?";
    /**
     * Same three-placeholder shape as the selector above, but on the English city columns;
     * province is compared in both.
     */
    private final String cityEnSearchSelector = "replace(city_en,' ','') like ? or replace(higher_city_en,' ','') " + "like ? or replace(province,' ','')like ?";
    private final String[] cityColumns = new String[]{"area_id", "city", "city_en", "higher_city", "higher_city_en", "province", "province_en", "country", "country_en", "timezone"};
    /**
     * Oldest city-list projection. readCityBean's last branch reads it by position, so local must
     * stay at index 3 (queryCityInfo also reads index 3 directly), added at 5 and uvindex at 6.
     */
    private final String[] cityListColumns = new String[]{"area_id", "city", "timezone", "local", "recommend", "added", "uvindex"};
    /**
     * Used when isExtendedCitySupported holds but neither higher check does; readCityBean reads
     * added at index 10 and uvindex at 11.
     */
    private final String[] cityColumnsExtended = new String[]{"area_id", "city", "timezone", "local", "recommend", "noticemark", "widgt_selected", "countrycode", "parent_id", "parent_city", "added", "uvindex"};
    /**
     * Used when 6022 is supported but 70000 is not; the two URL columns push added to index 12 and
     * uvindex to 13.
     */
    private final String[] cityColumnsWithUrls = new String[]{"area_id", "city", "timezone", "local", "recommend", "noticemark", "widgt_selected", "countrycode", "parent_id", "parent_city", "uvIndexUrl", "pm25Url", "added", "uvindex"};
    /**
     * Used when 70000 is supported. Same layout as the array above except that index 13 is
     * uvIndexLevel, which readCityBean takes as is instead of passing it through toWindLevel.
     */
    private final String[] cityColumnsWithLevel = new String[]{"area_id", "city", "timezone", "local", "recommend", "noticemark", "widgt_selected", "countrycode", "parent_id", "parent_city", "uvIndexUrl", "pm25Url", "added", "uvIndexLevel"};

    /**
     * The context must stay valid for the object's whole life, since every feature check and every
     * query goes through it.
     */
    public WeatherBaseImpl(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    @Override
    public WeatherResult requestWeather(ValueHolder holder, ValueBox box) {
        return this.queryCityInfo(holder, box, -1, false);
    }

    @Override
    public int getVersion() {
        // Returns the lbsstate value for the calling user as read by queryLbsState, or -1 when
        // that row cannot be read.
        return this.queryLbsState(-1, false);
    }

    /**
     * Reads the first city-table row matching area id and city name into a LiveBean. It returns
     * null when no row matches or the query fails. Checks run 73002 then 6000, so the widest
     * supported layout wins.
     */
    private LiveBean queryLiveInfo(String citySearch, String cityEn, int userId, boolean isCrossUser) {
        Uri uri = WeatherUris.CITY_URI;
        if (isCrossUser) {
            uri = this.appendUserId(uri, userId);
        }

        Cursor cursor = null;

        LiveBean liveBean = null;
        try {
            if (WeatherFeatureUtil.isVersionSupported(this.context, 73002)) {
                cursor = this.safeQuery(uri, new String[]{"condition_real", "temp", "icon", "background", "releasetime", "mobilelink", "last_hour_temp", "currentdate", "countryname", "new_bg", "updatetime", "invalid", "condition_real_code", "uvindex", "new_icon"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Fifteen columns map one to one onto the constructor arguments, with new_icon
                    // at index 14.
                    liveBean = new LiveBean(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getInt(13), cursor.getInt(14));
                }
            } else if (WeatherFeatureUtil.isVersionSupported(this.context, 6000)) {
                cursor = this.safeQuery(uri, new String[]{"condition_real", "temp", "icon", "background", "releasetime", "mobilelink", "last_hour_temp", "currentdate", "countryname", "new_bg", "updatetime", "invalid", "condition_real_code", "uvindex"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Without new_icon, the icon value at index 2 also fills the last argument, so
                    // callers see the same number in both icon fields.
                    liveBean = new LiveBean(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getInt(13), cursor.getInt(2));
                }
            } else {
                cursor = this.safeQuery(uri, new String[]{"condition_real", "temp", "icon", "background", "releasetime", "mobilelink"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Oldest layout has six columns and again repeats icon as the final argument.
                    liveBean = new LiveBean(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getInt(2));
                }
            }
        } catch (Exception exception) {
            WeatherLog.error("WeatherBaseImpl", "getLiveInfoByIdAndCity exception:" + exception.getMessage());
        } finally {
            // The finally block closes the cursor on every path, including after an exception, so
            // the bean must be fully built before it runs.
            if (cursor != null) {
                cursor.close();
            }

        }

        return liveBean;
    }

    /**
     * Collects every matching hourly row into a list, in provider order since no sort order is
     * passed. It returns null, not an empty list, when nothing matches or the query fails.
     * Branches run from the widest projection (73002) to 6022, then isProbSupported, then the base
     * five columns.
     */
    private List<HourBean> queryHourInfo(String citySearch, String cityEn, int userId, boolean isCrossUser) {
        Uri uri = WeatherUris.HOUR_URI;
        if (isCrossUser) {
            uri = this.appendUserId(uri, userId);
        }
        Cursor cursor = null;

        List<HourBean> hourBeanList = null;
        try {
            if (WeatherFeatureUtil.isVersionSupported(this.context, 73002)) {
                cursor = this.safeQuery(uri, new String[]{"time", "temp", "pic", "count", "mobilelink", "prob", "pm25_index", "new_pic"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                // moveToFirst guards the do-while, so the loop body runs only when at least one
                // row exists and the list is created only then.
                if (cursor != null && cursor.moveToFirst()) {
                    hourBeanList = new ArrayList<>();

                    do {
                        hourBeanList.add(new HourBean(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7)));
                    } while (cursor.moveToNext());
                }
            } else if (WeatherFeatureUtil.isVersionSupported(this.context, 6022)) {
                cursor = this.safeQuery(uri, new String[]{"time", "temp", "pic", "count", "mobilelink", "prob", "pm25_index"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    hourBeanList = new ArrayList<>();

                    do {
                        // pm25_index is present but new_pic is not, so pic at index 2 also fills
                        // the last argument.
                        hourBeanList.add(new HourBean(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(2)));
                    } while (cursor.moveToNext());
                }
            } else if (WeatherFeatureUtil.isProbSupported(this.context)) {
                cursor = this.safeQuery(uri, new String[]{"time", "temp", "pic", "count", "mobilelink", "prob"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    hourBeanList = new ArrayList<>();

                    do {
                        // With prob but no pm25_index there are seven arguments, and pic again
                        // doubles as the last one.
                        hourBeanList.add(new HourBean(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getInt(2)));
                    } while (cursor.moveToNext());
                }
            } else {
                cursor = this.safeQuery(uri, new String[]{"time", "temp", "pic", "count", "mobilelink"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    hourBeanList = new ArrayList<>();

                    do {
                        // Base layout has no prob column; pic is repeated as the last argument.
                        hourBeanList.add(new HourBean(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4), cursor.getInt(2)));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception exception) {
            WeatherLog.error("WeatherBaseImpl", "getHourInfoByIdAndCity exception:" + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return hourBeanList;
    }

    /**
     * Builds the daily forecast list from the forecast table, or returns null when there are no
     * rows or the query fails. Checks run 82302, then 80000, then a block taken when neither 75202
     * nor the alternate version line with 6409 holds; otherwise the moonrise/moonset layout is
     * used. That block's condition is the exact negation of the one queryDetailInfo uses for its
     * wider projection, so both methods assume the same table layout.
     */
    private List<DayBean> queryDayInfo(String citySearch, String cityEn, int userId, boolean isCrossUser) {
        Uri uri = WeatherUris.FORECAST_URI;
        if (isCrossUser) {
            uri = this.appendUserId(uri, userId);
        }
        Cursor cursor = null;

        List<DayBean> dayBeanList = null;
        try {
            if (WeatherFeatureUtil.isVersionSupported(this.context, 82302)) {
                // This branch filters on area_id alone, so selectionArgs carries only citySearch
                // and cityEn plays no part. Rows for every city sharing that area id come back.
                cursor = this.safeQuery(uri, new String[]{"date", "week", "high", "low", "prob", "mobilelink", "condition", "icon", "new_icon", "sunrise", "sunset", "moonrise", "moonset", "newVisibility", "realFeelMin", "realFeelMax", "wind_dir_code", "wind_power_code", "uvIndexLevel", "aqi"}, "area_id=?", new String[]{citySearch}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    dayBeanList = new ArrayList<>();

                    do {
                        // Twenty columns; indices 7, 8, 16, 17 and 18 are read as ints and the
                        // rest as strings, in DayBean constructor order.
                        dayBeanList.add(new DayBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16), cursor.getInt(17), cursor.getInt(18), cursor.getString(19)));
                    } while (cursor.moveToNext());
                }
            } else if (WeatherFeatureUtil.isVersionSupported(this.context, 80000)) {
                cursor = this.safeQuery(uri, new String[]{"date", "week", "high", "low", "prob", "mobilelink", "condition", "icon", "new_icon", "sunrise", "sunset", "moonrise", "moonset", "newVisibility"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    dayBeanList = new ArrayList<>();

                    do {
                        dayBeanList.add(new DayBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13)));
                    } while (cursor.moveToNext());
                }
            } else if (!WeatherFeatureUtil.isVersionSupported(this.context, 75202) && (!WeatherFeatureUtil.alternateVersionLine || !WeatherFeatureUtil.isVersionSupported(this.context, 6409))) {
                if (WeatherFeatureUtil.isVersionSupported(this.context, 73002)) {
                    cursor = this.safeQuery(uri, new String[]{"date", "week", "high", "low", "prob", "mobilelink", "condition", "icon", "new_icon", "sunrise", "sunset"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        dayBeanList = new ArrayList<>();

                        do {
                            dayBeanList.add(new DayBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(8), cursor.getString(9), cursor.getString(10)));
                        } while (cursor.moveToNext());
                    }
                } else if (WeatherFeatureUtil.isProbSupported(this.context)) {
                    cursor = this.safeQuery(uri, new String[]{"date", "week", "high", "low", "prob", "mobilelink", "condition", "icon", "sunrise", "sunset"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        dayBeanList = new ArrayList<>();

                        do {
                            // No new_icon here, so icon at index 7 is passed for both icon
                            // arguments.
                            dayBeanList.add(new DayBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(7), cursor.getString(8), cursor.getString(9)));
                        } while (cursor.moveToNext());
                    }
                } else {
                    cursor = this.safeQuery(uri, new String[]{"date", "week", "high", "low", "mobilelink", "condition", "icon"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            dayBeanList = new ArrayList<>();

                            do {
                                // Base layout lacks prob, sunrise and sunset, so empty strings
                                // take their places and later indices shift down by one:
                                // mobilelink is 4 and icon is 6, the latter passed twice.
                                dayBeanList.add(new DayBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), "", cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(6), "", ""));
                            } while (cursor.moveToNext());
                        }
                    }
                }
            } else {
                // Moonrise and moonset without newVisibility, giving thirteen columns.
                cursor = this.safeQuery(uri, new String[]{"date", "week", "high", "low", "prob", "mobilelink", "condition", "icon", "new_icon", "sunrise", "sunset", "moonrise", "moonset"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    dayBeanList = new ArrayList<>();

                    do {
                        dayBeanList.add(new DayBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12)));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception exception) {
            WeatherLog.error("WeatherBaseImpl", "getDayInfoByIdAndCity exception:" + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return dayBeanList;
    }

    /**
     * Combines two queries into one DetailBean. The first matching forecast row supplies the sun,
     * feels-like, humidity and wind fields, and the first matching city row then supplies
     * pressure. If only pressure is found, a bean with empty strings and wind power 0 is made to
     * carry it; the result is null only when both lookups yield nothing.
     */
    private DetailBean queryDetailInfo(String citySearch, String cityEn, int userId, boolean isCrossUser) {
        Uri uri = WeatherUris.FORECAST_URI;
        if (isCrossUser) {
            uri = this.appendUserId(uri, userId);
        }

        Cursor cursor2 = null;

        DetailBean detailBean = null;
        try {
            if (WeatherFeatureUtil.isVersionSupported(this.context, 75202) || WeatherFeatureUtil.alternateVersionLine && WeatherFeatureUtil.isVersionSupported(this.context, 6409)) {
                cursor2 = this.safeQuery(uri, new String[]{"sunrise", "sunset", "feelslike", "humidity", "direction", "wind", "wind_power_code", "moonrise", "moonset"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    // The eighth argument (pressure) is left empty here and filled from the city
                    // table below.
                    detailBean = new DetailBean(cursor2.getString(0), cursor2.getString(1), cursor2.getString(2), cursor2.getString(3), cursor2.getString(4), cursor2.getString(5), cursor2.getInt(6), "", cursor2.getString(7), cursor2.getString(8));
                }
            } else {
                cursor2 = this.safeQuery(uri, new String[]{"sunrise", "sunset", "feelslike", "humidity", "direction", "wind", "wind_power_code"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    detailBean = new DetailBean(cursor2.getString(0), cursor2.getString(1), cursor2.getString(2), cursor2.getString(3), cursor2.getString(4), cursor2.getString(5), cursor2.getInt(6), "");
                }
            }
        } catch (Exception exception) {
            WeatherLog.error("WeatherBaseImpl", "getDetailInfoByIdAndCity exception:" + exception.getMessage());
        } finally {
            if (cursor2 != null) {
                cursor2.close();
            }

        }

        // Runs in its own try block, so a failed forecast query does not stop the pressure lookup.
        Uri uri2 = WeatherUris.CITY_URI;
        if (isCrossUser) {
            uri2 = this.appendUserId(uri2, userId);
        }

        Cursor cursor3 = null;

        try {
            cursor3 = this.safeQuery(uri2, new String[]{"pressure"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
            if (cursor3 != null && cursor3.moveToFirst()) {
                String pressure = cursor3.getString(0);
                if (detailBean != null) {
                    detailBean.setPressure(pressure);
                } else {
                    detailBean = new DetailBean("", "", "", "", "", "", 0, pressure);
                }
            }
        } catch (Exception exception) {
            WeatherLog.error("WeatherBaseImpl", "getDetailInfoByIdAndCity exception:" + exception.getMessage());
        } finally {
            if (cursor3 != null) {
                cursor3.close();
            }

        }

        return detailBean;
    }

    /**
     * Single-row air-quality read with no feature gate; null when no row matches or the query
     * fails.
     */
    private AirBean queryAirInfo(String citySearch, String cityEn, int userId, boolean isCrossUser) {
        Uri uri = WeatherUris.AIR_URI;
        if (isCrossUser) {
            uri = this.appendUserId(uri, userId);
        }

        Cursor cursor = null;

        AirBean airBean = null;
        try {
            cursor = this.safeQuery(uri, new String[]{"level_code", "level", "aqi", "pm25", "mobilelink"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Five columns mapped in order; level_code is the only one read as an int.
                airBean = new AirBean(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
            }
        } catch (Exception exception) {
            WeatherLog.error("WeatherBaseImpl", "getAirInfoByIdAndCity exception:" + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return airBean;
    }

    /**
     * Turns the first matching row's nine columns into three IndexBeans, one for each
     * index/category/details triple, tagged 1, 2 and 3 in dress, comfort, spf order. The list is
     * null when no row matches; when a row exists it always holds exactly three entries.
     */
    private List<IndexBean> queryIndexInfo(String citySearch, String cityEn, int userId, boolean isCrossUser) {
        Uri uri = WeatherUris.INDEX_URI;
        if (isCrossUser) {
            uri = this.appendUserId(uri, userId);
        }

        Cursor cursor = null;

        List<IndexBean> indexBeanList = null;
        try {
            cursor = this.safeQuery(uri, new String[]{"dress_index", "dress_category", "dress_details", "comfort_index", "comfort_category", "comfort_details", "spf_index", "spf_category", "spf_details"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idxDressIndex = cursor.getInt(0);
                String idxDressCategory = cursor.getString(1);
                String idxDressDetails = cursor.getString(2);
                int idxComfortIndex = cursor.getInt(3);
                String idxComfortCategory = cursor.getString(4);
                String idxComfortDetails = cursor.getString(5);
                int idxSPFIndex = cursor.getInt(6);
                String idxSPFCategory = cursor.getString(7);
                String idxSPFDetails = cursor.getString(8);
                indexBeanList = new ArrayList<>();
                IndexBean dressIndexBean = new IndexBean(1, idxDressIndex, idxDressCategory, idxDressDetails);
                IndexBean comfortIndexBean = new IndexBean(2, idxComfortIndex, idxComfortCategory, idxComfortDetails);
                IndexBean spfIndexBean = new IndexBean(3, idxSPFIndex, idxSPFCategory, idxSPFDetails);
                indexBeanList.add(dressIndexBean);
                indexBeanList.add(comfortIndexBean);
                indexBeanList.add(spfIndexBean);
            }
        } catch (Exception exception) {
            WeatherLog.error("WeatherBaseImpl", "getIndexInfoByIdAndCity exception:" + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return indexBeanList;
    }

    /**
     * Returns only the first matching alert row; queryAlertList reads all rows with the same three
     * projections. Columns missing from older layouts (descriptionEn, url) are passed as empty
     * strings rather than null.
     */
    private AlertBean queryAlertInfo(String citySearch, String cityEn, int userId, boolean isCrossUser) {
        Uri uri = WeatherUris.ALERT_URI;
        if (isCrossUser) {
            uri = this.appendUserId(uri, userId);
        }

        Cursor cursor = null;

        AlertBean alertBean = null;
        try {
            if (WeatherFeatureUtil.isVersionSupported(this.context, 76302)) {
                cursor = this.safeQuery(uri, new String[]{"type", "level", "description", "content", "publisher", "descriptionEn", "url"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    alertBean = new AlertBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
                }
            } else if (WeatherFeatureUtil.isVersionSupported(this.context, 75100)) {
                cursor = this.safeQuery(uri, new String[]{"type", "level", "description", "content", "publisher", "descriptionEn"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    alertBean = new AlertBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), "");
                }
            } else {
                cursor = this.safeQuery(uri, new String[]{"type", "level", "description", "content", "publisher"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    alertBean = new AlertBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), "", "");
                }
            }
        } catch (Exception exception) {
            WeatherLog.error("WeatherBaseImpl", "getAlertInfoByIdAndCity exception:" + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return alertBean;
    }

    /**
     * Reads lbsstate from the single row with _id=1. No client, no row or an exception leaves the
     * -1 default, which queryCityInfo treats like any other nonzero state.
     */
    private int queryLbsState(int userId, boolean isCrossUser) {
        Uri uri = WeatherUris.LBS_STATE_URI;
        if (isCrossUser) {
            uri = this.appendUserId(uri, userId);
        }

        int lbsState = -1;
        Cursor cursor = null;

        try {
            // selectionArgs is null because the selection has no placeholders.
            cursor = this.safeQuery(uri, new String[]{"lbsstate"}, "_id=1", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Looked up by column name rather than by position, unlike the other reads in this
                // class.
                lbsState = cursor.getInt(cursor.getColumnIndex("lbsstate"));
            }
        } catch (Exception exception) {
            WeatherLog.error("WeatherBaseImpl", "isLbStateOn exception " + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        WeatherLog.debug("WeatherBaseImpl", "isLbStateOn:" + lbsState);
        return lbsState;
    }

    /**
     * Unlike the other readers, this one starts with an empty list, so callers get an empty list,
     * never null, when there are no alerts or the query fails. Rows are added in provider order,
     * and a failure midway keeps the rows already added.
     */
    private List<AlertBean> queryAlertList(String citySearch, String cityEn, int userId, boolean isCrossUser) {
        List<AlertBean> alertBeanList = new ArrayList<>();
        Uri uri = WeatherUris.ALERT_URI;
        if (isCrossUser) {
            uri = this.appendUserId(uri, userId);
        }

        Cursor cursor = null;

        try {
            if (WeatherFeatureUtil.isVersionSupported(this.context, 76302)) {
                cursor = this.safeQuery(uri, new String[]{"type", "level", "description", "content", "publisher", "descriptionEn", "url"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        alertBeanList.add(new AlertBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
                    } while (cursor.moveToNext());
                }
            } else if (WeatherFeatureUtil.isVersionSupported(this.context, 75100)) {
                cursor = this.safeQuery(uri, new String[]{"type", "level", "description", "content", "publisher", "descriptionEn"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        alertBeanList.add(new AlertBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), ""));
                    } while (cursor.moveToNext());
                }
            } else {
                cursor = this.safeQuery(uri, new String[]{"type", "level", "description", "content", "publisher"}, "area_id=? and city=?", new String[]{citySearch, cityEn}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        alertBeanList.add(new AlertBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), "", ""));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception exception) {
            WeatherLog.error("WeatherBaseImpl", "getAlertListInfoByIdAndCity exception:" + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return alertBeanList;
    }

    // Maps a raw value onto levels 1..5; negative values give -1.
    private int toWindLevel(int windPowerCode) {
        // Ranges are half-open. For example, 5 falls in [3,6) and gives 2, 8 gives 4, and anything
        // from 11 up gives 5.
        if (windPowerCode >= 0 && windPowerCode < 3) {
            return 1;
        } else if (windPowerCode >= 3 && windPowerCode < 6) {
            return 2;
        } else if (windPowerCode >= 6 && windPowerCode < 8) {
            return 3;
        } else if (windPowerCode >= 8 && windPowerCode < 11) {
            return 4;
        } else {
            return windPowerCode >= 11 ? 5 : -1;
        }
    }

    /**
     * Result codes: 1 when holder or box is null, 0 when a requested city was found, 3 when a
     * requested city is missing, 4 when both were requested but only one was found. Bit 1 of
     * holder selects the first city (map key 0) and bit 2 the second (key 1); box's value goes to
     * fillWeatherInfo as the data mask.
     */
    private WeatherResult queryCityInfo(ValueHolder holder, ValueBox box, int userId, boolean isCrossUser) {
        WeatherResult weatherResult = new WeatherResult();
        Map<Integer, WeatherInfo> weatherInfos = new HashMap<>();
        if (holder != null && box != null) {
            Map<Integer, CityBean> cityBeans = new HashMap<>();
            Uri uri = WeatherUris.CITY_URI;
            if (isCrossUser) {
                uri = this.appendUserId(uri, userId);
            }
            Cursor cursor = null;

            try {
                if (WeatherFeatureUtil.isVersionSupported(this.context, 70000)) {
                    // Newest layout is tried first. readCityBean repeats the same checks in the
                    // same order, so the positions it reads match the projection chosen here.
                    cursor = this.safeQuery(uri, this.cityColumnsWithLevel, (String) null, (String[]) null, "orderid");
                } else if (WeatherFeatureUtil.isVersionSupported(this.context, 6022)) {
                    cursor = this.safeQuery(uri, this.cityColumnsWithUrls, (String) null, (String[]) null, "orderid");
                } else if (WeatherFeatureUtil.isExtendedCitySupported(this.context)) {
                    cursor = this.safeQuery(uri, this.cityColumnsExtended, (String) null, (String[]) null, "orderid");
                } else {
                    cursor = this.safeQuery(uri, this.cityListColumns, (String) null, (String[]) null, "orderid");
                }

                if (cursor != null) {
                    int lbsState;
                    // Cross-user calls read that user's location state; otherwise getVersion reads
                    // it for the calling user.
                    if (isCrossUser) {
                        lbsState = this.queryLbsState(userId, isCrossUser);
                    } else {
                        lbsState = this.getVersion();
                    }

                    // Defaults used when the city table is empty; in that case every
                    // moveToPosition below fails and no city is read.
                    boolean isLocal = true;
                    boolean isAdded = false;
                    if (cursor.moveToFirst()) {
                        // Only the first row decides. local sits at index 3 in every projection,
                        // while added is looked up by name because its index differs between
                        // layouts.
                        isLocal = "local".equals(cursor.getString(3));
                        isAdded = "1".equals(cursor.getString(cursor.getColumnIndex("added")));
                    }

                    // Any nonzero state, including the -1 a failed read returns, takes rows 0 and
                    // 1 as listed.
                    if (0 != lbsState) {
                        if ((holder.getValue() & 1) == 1 && cursor.moveToPosition(0)) {
                            CityBean cityBean = this.readCityBean(cursor);
                            cityBeans.put(0, cityBean);
                        }

                        if ((holder.getValue() & 2) == 2 && cursor.moveToPosition(1)) {
                            CityBean otherCity = this.readCityBean(cursor);
                            cityBeans.put(1, otherCity);
                        }
                    } else if (isLocal && !isAdded) {
                        // With location off, a leading local city the user did not add is skipped.
                        if ((holder.getValue() & 1) == 1 && cursor.moveToPosition(1)) {
                            CityBean cityBean = this.readCityBean(cursor);
                            cityBeans.put(0, cityBean);
                        }

                        // Example: with location off, rows [local not added, A, B] and both bits
                        // set give A under key 0 and B under key 1.
                        if ((holder.getValue() & 2) == 2 && cursor.moveToPosition(2)) {
                            CityBean otherCity = this.readCityBean(cursor);
                            cityBeans.put(1, otherCity);
                        }
                    } else {
                        // Location is off, but the first row is either not local or was added, so
                        // it is treated like any other city.
                        if ((holder.getValue() & 1) == 1 && cursor.moveToPosition(0)) {
                            CityBean cityBean = this.readCityBean(cursor);
                            cityBeans.put(0, cityBean);
                        }

                        if ((holder.getValue() & 2) == 2 && cursor.moveToPosition(1)) {
                            CityBean otherCity = this.readCityBean(cursor);
                            cityBeans.put(1, otherCity);
                        }
                    }
                }
            } catch (Exception exception) {
                WeatherLog.error("WeatherBaseImpl", "getCityInfoById exception:" + exception.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            WeatherInfo weatherInfo;
            // The code set by the second block overrides the first. Example: both bits set, first
            // city missing (3), then second found (0), and the size check below turns the result
            // into 4.
            if ((holder.getValue() & 1) == 1) {
                CityBean localCityBean = cityBeans.get(0);
                if (localCityBean != null) {
                    weatherInfo = new WeatherInfo();
                    weatherInfo.setCityBean(localCityBean);
                    // fillWeatherInfo returns the same object it was given, with only the parts
                    // for set box bits filled in.
                    weatherInfo = this.fillWeatherInfo(weatherInfo, localCityBean.getAreaId(), localCityBean.getCity(), box.getValue(), userId, isCrossUser);
                    weatherInfos.put(0, weatherInfo);
                    weatherResult.setCode(0);
                    // The map is attached only once some city is found; if none is found,
                    // setWeatherInfos is never called.
                    weatherResult.setWeatherInfos(weatherInfos);
                } else {
                    weatherResult.setCode(3);
                }
            }

            if ((holder.getValue() & 2) == 2) {
                CityBean otherCityBean = cityBeans.get(1);
                if (otherCityBean != null) {
                    weatherInfo = new WeatherInfo();
                    weatherInfo.setCityBean(otherCityBean);
                    weatherInfo = this.fillWeatherInfo(weatherInfo, otherCityBean.getAreaId(), otherCityBean.getCity(), box.getValue(), userId, isCrossUser);
                    weatherInfos.put(1, weatherInfo);
                    weatherResult.setCode(0);
                    weatherResult.setWeatherInfos(weatherInfos);
                } else {
                    weatherResult.setCode(3);
                }
            }

            // Replaces 0 or 3 with 4 when both cities were requested and exactly one was read.
            if ((holder.getValue() & 1) == 1 && (holder.getValue() & 2) == 2 && cityBeans.size() == 1) {
                weatherResult.setCode(4);
            }

            return weatherResult;
        } else {
            weatherResult.setCode(1);
            return weatherResult;
        }
    }

    /**
     * Reads the row at the cursor's current position, so the caller must position it first. The
     * branches must follow the same checks, in the same order, as the projection choice in
     * queryCityInfo, or the indices point at the wrong columns. Flags become booleans by exact
     * string match; for example, recommend is true only for "recommend_auto" in newer layouts but
     * for "recommend" in the oldest.
     */
    private CityBean readCityBean(Cursor cursor) {
        if (WeatherFeatureUtil.isVersionSupported(this.context, 70000)) {
            String area_id = cursor.getString(0);
            String city = cursor.getString(1);
            String timezone = cursor.getString(2);
            String local = cursor.getString(3);
            String recommend = cursor.getString(4);
            String noticemark = cursor.getString(5);
            String widgt_selected = cursor.getString(6);
            String countrycode = cursor.getString(7);
            String parent_id = cursor.getString(8);
            String parent_city = cursor.getString(9);
            String uvIndexUrl = cursor.getString(10);
            String pm25Url = cursor.getString(11);
            String addedFlag = cursor.getString(12);
            // Taken directly as a level; the older branches pass uvindex through toWindLevel
            // instead.
            int level = cursor.getInt(13);
            return new CityBean(area_id, city, timezone, "local".equals(local), "recommend_auto".equals(recommend), "1".equals(noticemark), "widgt_selected".equals(widgt_selected), countrycode, parent_id, parent_city, uvIndexUrl, pm25Url, addedFlag, level);
        } else if (WeatherFeatureUtil.isVersionSupported(this.context, 6022)) {
            String area_id = cursor.getString(0);
            String city = cursor.getString(1);
            String timezone = cursor.getString(2);
            String local = cursor.getString(3);
            String recommend = cursor.getString(4);
            String noticemark = cursor.getString(5);
            String widgt_selected = cursor.getString(6);
            String countrycode = cursor.getString(7);
            String parent_id = cursor.getString(8);
            String parent_city = cursor.getString(9);
            String uvIndexUrl = cursor.getString(10);
            String pm25Url = cursor.getString(11);
            String addedFlag = cursor.getString(12);
            // Example: a stored value of 7 becomes level 3 through toWindLevel.
            int uvindex = this.toWindLevel(cursor.getInt(13));
            return new CityBean(area_id, city, timezone, "local".equals(local), "recommend_auto".equals(recommend), "1".equals(noticemark), "widgt_selected".equals(widgt_selected), countrycode, parent_id, parent_city, uvIndexUrl, pm25Url, addedFlag, uvindex);
        } else if (WeatherFeatureUtil.isExtendedCitySupported(this.context)) {
            String area_id = cursor.getString(0);
            String city = cursor.getString(1);
            String timezone = cursor.getString(2);
            String local = cursor.getString(3);
            String recommend = cursor.getString(4);
            String noticemark = cursor.getString(5);
            String widgt_selected = cursor.getString(6);
            String countrycode = cursor.getString(7);
            String parent_id = cursor.getString(8);
            String parent_city = cursor.getString(9);
            String addedFlag = cursor.getString(10);
            int uvindex = this.toWindLevel(cursor.getInt(11));
            return new CityBean(area_id, city, timezone, "local".equals(local), "recommend_auto".equals(recommend), "1".equals(noticemark), "widgt_selected".equals(widgt_selected), countrycode, parent_id, parent_city, "", "", addedFlag, uvindex);
        } else {
            String area_id = cursor.getString(0);
            String city = cursor.getString(1);
            String timezone = cursor.getString(2);
            String local = cursor.getString(3);
            String recommend = cursor.getString(4);
            String addedFlag = cursor.getString(5);
            int uvindex = this.toWindLevel(cursor.getInt(6));
            // Oldest layout has no notice, widget, country, parent or URL columns, so false and
            // empty strings fill those arguments.
            return new CityBean(area_id, city, timezone, "local".equals(local), "recommend".equals(recommend), false, false, "", "", "", "", "", addedFlag, uvindex);
        }
    }

    /**
     * citySearch carries the city's area id and cityEn its city name. Each infoFlag bit triggers
     * one independent query: 1 live, 2 hourly, 4 daily, 8 detail, 16 air, 32 first alert, 64
     * indices, 128 all alerts. Example: infoFlag 5 (1+4) sets only the live and daily parts and
     * leaves the rest untouched. A failing query stores null, or an empty alert list, without
     * stopping the others.
     */
    WeatherInfo fillWeatherInfo(WeatherInfo weatherInfo, String citySearch, String cityEn, int infoFlag, int userId, boolean isCrossUser) {
        WeatherLog.debug("WeatherBaseImpl", "getWeatherInfoByIdAndCity() userId: " + userId + ", isCrossUser: " + isCrossUser + ", infoFlag:" + infoFlag);
        if ((infoFlag & 1) == 1) {
            weatherInfo.setLiveBean(this.queryLiveInfo(citySearch, cityEn, userId, isCrossUser));
        }

        if ((infoFlag & 2) == 2) {
            weatherInfo.setHourBeans(this.queryHourInfo(citySearch, cityEn, userId, isCrossUser));
        }

        if ((infoFlag & 4) == 4) {
            weatherInfo.setDayBeans(this.queryDayInfo(citySearch, cityEn, userId, isCrossUser));
        }

        if ((infoFlag & 8) == 8) {
            weatherInfo.setDetailBean(this.queryDetailInfo(citySearch, cityEn, userId, isCrossUser));
        }

        if ((infoFlag & 16) == 16) {
            weatherInfo.setAirBean(this.queryAirInfo(citySearch, cityEn, userId, isCrossUser));
        }

        if ((infoFlag & 32) == 32) {
            weatherInfo.setAlertBean(this.queryAlertInfo(citySearch, cityEn, userId, isCrossUser));
        }

        if ((infoFlag & 64) == 64) {
            weatherInfo.setIndexBeans(this.queryIndexInfo(citySearch, cityEn, userId, isCrossUser));
        }

        if ((infoFlag & 128) == 128) {
            weatherInfo.setAlertBeanList(this.queryAlertList(citySearch, cityEn, userId, isCrossUser));
        }

        return weatherInfo;
    }

    /**
     * Uses an unstable provider client, so if the provider process dies the failure surfaces as an
     * exception, which is caught and logged here. It returns null when no client can be acquired,
     * the provider returns null or the query throws. Otherwise the caller gets the cursor, and
     * every caller in this class closes it in a finally block.
     */
    private Cursor safeQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor resultCursor = null;
        try (ContentProviderClient providerClient = this.context.getContentResolver().acquireUnstableContentProviderClient(uri)) {
            if (providerClient == null) {
                WeatherLog.error(TAG, "safeQuery Failed to acquire provider client");
                return null;
            } else {
                resultCursor = providerClient.query(uri, projection, selection, selectionArgs, sortOrder);
                if (resultCursor == null){
                    WeatherLog.error(TAG, "safeQuery cursor is null, lock failed, continue checking for update!");
                    return null;
                }
            }
        } catch (Exception exception) {
            WeatherLog.error(TAG, "safeQuery unified config " + exception.getMessage());
        }

        return resultCursor;
    }

    private Uri appendUserId(Uri uri, int userId) {
        if (uri == null) {
            return null;
        } else if ("content".equals(uri.getScheme()) && !this.hasUserInfo(uri)) {
            Uri.Builder builder = uri.buildUpon();
            builder.encodedAuthority(userId + "@" + uri.getEncodedAuthority());
            WeatherLog.debug("WeatherBaseImpl", "maybeAddUserId,uri:" + builder.build());
            return builder.build();
        } else {
            return uri;
        }
    }

    /**
     * XOR with true negates isEmpty, so this is true only for non-empty user info; null and empty
     * user info both count as absent.
     */
    private boolean hasUserInfo(Uri uri) {
        if (uri == null) {
            return false;
        } else {
            return TextUtils.isEmpty(uri.getUserInfo()) ^ true;
        }
    }
}
