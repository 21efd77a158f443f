/*
 * Answers festival queries for a range of Julian days from one of two sources: a holiday content
 * provider, or JSON holiday files fetched through CalendarProviderHelper. useProvider picks the
 * source once. An entry point fills a FestivalQueryInfo, and queryFestivalByDay starts an
 * asynchronous query on queryHandler. handleQueryResult gets the cursor back with the same token
 * and cookie and dispatches on the token: 1 groups festivals by day, 4 answers the first day and
 * refreshes festivalCache, and 3 sends FestivalItem rows to resultSender. The meta-data whitelist
 * limits names both in the provider selection and in JSON parsing.
 */
package festival;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import calendar.JulianCalendar;
import app.festival.FestivalInfo;
import callback.FestivalCallback;
import provider.AsyncCursorQuery;
import provider.CalendarProviderHelper;
import sender.FestivalResultSender;
import device.props.ProviderSupport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

public class FestivalManager {

    private static final String TAG = "CalendarSDK-FestivalManger";

    /**
     * Consumer of token 3 results and errors, keyed by the request id and type that the cookie
     * carries.
     */
    private final FestivalResultSender resultSender;

    /**
     * Read once in the constructor; it decides both how queryFestivalByDay builds the query and
     * how handleQueryResult reads the cursor, so both ends always agree for one instance.
     */
    private final boolean useProvider;
    private final Context context;
    private final SimpleDateFormat dateFormat;

    // 按儒略日缓存的节假日数据
    private final HashMap festivalCache;

    private final FestivalQueryHandler queryHandler;

    // 查询的日历节假日表中的字段
    private static final String[] projectionColumns = {
            "nameShort",
            "startJulianDay",
            "priority",
            "showUnderDate",
    };

    // 查询的数据库表中的字段
    private static final String[] holidayColumns = {
            "area",
            "language",
            "startDate",
            "endDate",
            "names",
            "area_code",
    };

    // 存放节日名称的白名单
    private ArrayList whiteList = null;

    // 节假日表的基础路径
    private final Uri holidaysUri = Uri.parse("content://com.vivo.calendar/holidays");

    private final Uri holidayInstancesUri = Uri.parse(
            "content://com.vivo.calendar.holiday/holiday_instances");

    // holidayByDayUri路径
    private final Uri holidayByDayUri = Uri.parse(
            "content://com.vivo.calendar.holiday/holiday_instances/byday");

    /**
     * Routes each finished query by token. Token 3 expects a FestivalQueryParams cookie and
     * answers through resultSender. Tokens 1 and 4 expect a FestivalQueryInfo cookie and answer
     * through its FestivalCallback, with 0 meaning success and -1 failure.
     */
    class FestivalQueryHandler extends AsyncCursorQuery {
        FestivalQueryHandler(Context context) {
            super(context);
        }

        @Override
        protected void handleQueryResult(int token, Object cookie, Cursor c) {
            if (token == 3) {
                FestivalQueryParams listener = (FestivalQueryParams) cookie;
                if (listener == null) {
                    VLog.e(TAG, "OnDataLoadFinishListener is null");
                    return;
                }
                // A null cursor is reported as an error carrying the request's id, type, refresh
                // flag and calendar, so the receiver can match it to its request.
                if (c == null) {
                    VLog.e(TAG, "cursor is null");
                    resultSender.sendError(listener.requestId, listener.queryType,
                            listener.forceRefresh, listener.julianCalendar);
                    return;
                }
                try {
                    List holidays = new ArrayList<>(c.getCount());
                    if (c.moveToFirst()) {
                        do {
                            FestivalItem holiday = new FestivalItem();

                            // Columns are read by position, so the cursor must hold name, start
                            // Julian day, priority and showUnderDate in that order, as
                            // projectionColumns lists them.
                            holiday.setNameShort(c.getString(0));
                            holiday.setStartJulianDay(c.getInt(1));
                            holiday.setPriority(c.getInt(2));
                            holiday.setShowUnderDate(c.getInt(3));

                            holidays.add(holiday);
                        } while (c.moveToNext());
                    }
                    resultSender.sendResult(listener.requestId, listener.queryType, listener.forceRefresh, holidays);
                } catch (Exception e) {
                    // Any failure while reading turns the whole request into an error; rows
                    // already read are dropped.
                    VLog.e(TAG, "read cursor catch exception, exception is ", e);
                    resultSender.sendError(listener.requestId, listener.queryType,
                            listener.forceRefresh, listener.julianCalendar);
                } finally {
                    c.close();
                }
                return;
            }

            if (!(cookie instanceof FestivalQueryInfo)) {
                VLog.e(TAG, "Query for " + token + "  is error");
                return;
            }
            FestivalQueryInfo queryInfo = (FestivalQueryInfo) cookie;
            FestivalCallback listener = queryInfo.listener;
            if (listener == null) {
                VLog.e(TAG, "Query for " + token + "  is error, OnFestivalGotListener is null");
                return;
            }
            if (c == null) {
                VLog.e(TAG, "Query for " + token + " cursor is null");
                // A null cursor counts as failure: code -1 with an empty list.
                listener.onResult(-1, new ArrayList(0));
                return;
            }

            // Token 4 comes from queryFestivalWithCache: every day of the range gets an entry, the
            // first day is answered and the whole map becomes the cache.
            if (token == 4) {
                // The map is built before reading so that rows only add names; a day without rows
                // keeps its entry with just its yyyyMMdd name, language and category.
                HashMap dayMap = createDayMap(queryInfo);
                try {
                    if (useProvider) {
                        VLog.d(TAG, "Query for " + token + " cursor count:" + c.getCount());
                        if (c.moveToFirst()) {
                            do {
                                // Column 1 is the row's start Julian day and column 0 the
                                // localized name chosen by the projection; rows for a day outside
                                // the prefilled range find no entry and are skipped.
                                FestivalInfo info = (FestivalInfo) dayMap.get(c.getInt(1));
                                if (info != null) {
                                    info.addDate(c.getString(0));
                                }
                            } while (c.moveToNext());
                            // notify listener
                            if (dayMap.containsKey(queryInfo.startJulianDay)) {
                                // Only the first day is answered; the rest of the range waits in
                                // the cache for later calls. The key exists whenever
                                // startJulianDay <= endJulianDay, since createDayMap adds each
                                // day.
                                FestivalInfo info = (FestivalInfo) dayMap.get(queryInfo.startJulianDay);
                                List<FestivalInfo> list = new ArrayList<>();
                                list.add(info);
                                VLog.d(TAG, "Query for " + token + ", onFestivalGot "
                                        + Arrays.toString(info.getDates()));
                                listener.onResult(0, list);
                            }
                        } else {
                            // No rows means an empty answer, yet the prefilled map still replaces
                            // the cache below, so later calls for these days hit the cache.
                            VLog.d(TAG, "Query for " + token + ", onFestivalGot null");
                            listener.onResult(0, new ArrayList<>(0));
                        }
                    } else {
                        if (c.moveToFirst()) {
                            JulianCalendar start = new JulianCalendar();
                            int index = c.getColumnIndexOrThrow("filecontent");
                            do {
                                byte[] data = c.getBlob(index);
                                // Each non-empty row is one JSON file whose holidays are merged
                                // into dayMap in place; rows with a null or empty blob add
                                // nothing.
                                if (data != null && data.length > 0) {
                                    parseFestivalsFromJson(queryInfo, dayMap, data);
                                }
                            } while (c.moveToNext());
                            // notify listener
                            if (dayMap.containsKey(queryInfo.startJulianDay)) {
                                List<FestivalInfo> list = new ArrayList<>();
                                list.add((FestivalInfo) dayMap.get(queryInfo.startJulianDay));
                                listener.onResult(0, list);
                            }
                        } else {
                            VLog.d(TAG, "Query for " + token + " cursor count:" + c.getCount());
                            listener.onResult(0, new ArrayList<>(0));
                        }
                    }

                    // The cache is replaced, not merged, and only after the listener has been
                    // answered; it ends up holding exactly this query's range.
                    festivalCache.clear();
                    festivalCache.putAll(dayMap);
                } catch (Exception e) {
                    VLog.e(TAG, "Query for " + token + " exception ", e);
                    // On failure the old cache is left untouched and serves the first day if it
                    // holds it; otherwise the listener gets -1.
                    if (festivalCache.containsKey(queryInfo.startJulianDay)) {
                        List<FestivalInfo> list = new ArrayList<>();
                        FestivalInfo info = (FestivalInfo) festivalCache.get(queryInfo.startJulianDay);
                        list.add(info);
                        listener.onResult(0, list);
                    } else {
                        listener.onResult(-1, new ArrayList<>(0));
                    }
                } finally {
                    c.close();
                }
            } else if (token == 1) {
                // Token 1 comes from queryFestival and reports only days that have rows, one
                // FestivalInfo per day named yyyyMMdd, in the cursor's order.
                if (useProvider) {
                    try {
                        if (c.moveToFirst()) {
                            JulianCalendar julianCalendar = new JulianCalendar();
                            Date date = new Date();
                            SimpleDateFormat dd = new SimpleDateFormat(
                                    "yyyyMMdd", Locale.getDefault());
                            // 一天可能有多个节日，所以用map存放
                            LinkedHashMap<Integer, FestivalInfo> holidayMap = new LinkedHashMap<>();
                            do {
                                int day = c.getInt(1);
                                FestivalInfo info = holidayMap.get(day);
                                if (info == null) {
                                    info = new FestivalInfo();
                                    julianCalendar.setJulianDay(day);
                                    date.setTime(julianCalendar.getTimeInMillis());
                                    info.setName(dd.format(date));
                                    holidayMap.put(day, info);
                                }
                                info.addDate(c.getString(0));
                            } while (c.moveToNext());
                            ArrayList holidays = new ArrayList<>(holidayMap.size());
                            holidays.addAll(holidayMap.values());
                            listener.onResult(0, holidays);
                        } else {
                            VLog.e(TAG, "Query for " + token + "  cursor count:" + c.getCount());
                            listener.onResult(0, new ArrayList<>(0));
                        }
                    } catch (Exception e) {
                        VLog.e(TAG, "Query for " + token + " read cursor catch exception, exception is ", e);
                        // This failure passes a null list, unlike the other failure paths, so
                        // callers of this token must handle null.
                        listener.onResult(-1, null);
                    } finally {
                        c.close();
                    }
                } else {
                    // Without the provider, token 1 reads JSON file rows and applies the range,
                    // language and whitelist while parsing.
                    try {
                        if (c.moveToFirst()) {
                            List holidayList = new ArrayList();
                            int index = c.getColumnIndexOrThrow("filecontent");
                            do {
                                byte[] data = c.getBlob(index);
                                if (data != null && data.length > 0) {
                                    // Each row is a holiday file of its own; the holidays of every
                                    // row are reported.
                                    holidayList.addAll(parseFestivalsFromJson(queryInfo, null, data));
                                }
                            } while (c.moveToNext());
                            // Entries follow row order, then file order within a row; two holidays
                            // on one day give two entries, since no map is passed.
                            listener.onResult(0, holidayList);
                        } else {
                            listener.onResult(0, new ArrayList<>());
                        }
                    } catch (Exception e) {
                        VLog.e(TAG, "Query for TOKEN_QUERY_FESTIVAL read cursor catch exception, exception is ", e);
                        listener.onResult(-1, new ArrayList<>());
                    } finally {
                        c.close();
                    }
                }
            }
        }
    }

    /**
     * Reads one JSON holiday file. The file has top-level years and languages arrays; each year
     * object has a year string and a holidays array, and each holiday has a year-month-day
     * startDates string and a names array indexed like languages. With a map, holidays merge into
     * its per-day entries and the returned list stays empty. With null, each kept holiday yields a
     * new entry in the list.
     */
    private List parseFestivalsFromJson(FestivalQueryInfo queryInfo, HashMap map, byte[] data) {
        List list = new ArrayList();
        try {
            // The bytes are decoded with the platform default charset; malformed JSON jumps to the
            // catch at the bottom.
            JSONObject obj = new JSONObject(new String(data));
            JSONArray years = obj.optJSONArray("years");
            if (null == years) {
                VLog.d(TAG, "parseFestivalsFromJson has no data == years");
                return list;
            }
            JSONArray languages = obj.optJSONArray("languages");
            if (null == languages) {
                VLog.d(TAG, "parseFestivalsFromJson has no data == languages");
                return list;
            }
            // 未找到语言时索引为languages.length()
            int languageIndex;
            String language = queryInfo.language;
            for (languageIndex = 0; languageIndex < languages.length(); languageIndex++) {
                if (TextUtils.equals(language, languages.optString(languageIndex))) {
                    break;
                }
            }
            JulianCalendar startJulianCalendar = new JulianCalendar();
            startJulianCalendar.setJulianDay(queryInfo.startJulianDay);
            int startJulianDay = startJulianCalendar.getJulianDay();
            JulianCalendar endJulianCalendar = new JulianCalendar();
            endJulianCalendar.setJulianDay(queryInfo.endJulianDay);
            int endJulianDay = endJulianCalendar.getJulianDay();
            // Calendar years of both ends, in the default time zone, pre-filter whole year
            // objects; a range crossing a new year keeps both year objects.
            Calendar yearCalendar = Calendar.getInstance();
            yearCalendar.setTimeInMillis(startJulianCalendar.getTimeInMillis());
            int startYear = yearCalendar.get(Calendar.YEAR);
            yearCalendar.setTimeInMillis(endJulianCalendar.getTimeInMillis());
            int endYear = yearCalendar.get(Calendar.YEAR);
            for (int y = 0; y < years.length(); y++) {
                JSONObject yearObj = years.optJSONObject(y);
                if (null == yearObj) {
                    continue;
                }
                String year = yearObj.optString("year");
                int yearInt = 0;
                try {
                    yearInt = Integer.parseInt(year);
                } catch (NumberFormatException e) {
                    VLog.e(TAG, "parseFestivalsFromJson error", e);
                    continue;
                }
                if (yearInt < startYear || yearInt > endYear) {
                    continue;
                }
                JSONArray holidays = yearObj.optJSONArray("holidays");
                if (null == holidays) {
                    VLog.e(TAG, "parseFestivalsFromJson has no data == holidays for year " + year);
                    continue;
                }
                for (int h = 0; h < holidays.length(); h++) {
                    try {
                        JSONObject holiday = holidays.optJSONObject(h);
                        if (null == holiday) {
                            continue;
                        }
                        // A missing startDates gives an empty string, which splits into one part
                        // and is skipped like any value without exactly three dash-separated
                        // parts.
                        String day = holiday.optString("startDates");
                        String[] splits = day.split("-");
                        if (splits.length != 3) {
                            VLog.e(TAG, "parseFestivalsFromJson startDates invalid == " + day);
                            continue;
                        }

                        // A non-numeric part throws NumberFormatException, caught at the end of
                        // the loop body, so only this holiday is skipped.
                        int dyear = Integer.parseInt(splits[0]);
                        int month = Integer.parseInt(splits[1]);
                        int dayOfMonth = Integer.parseInt(splits[2]);
                        int holidayJulianDay = JulianCalendar.toJulianDay(dyear, month, dayOfMonth);
                        if (holidayJulianDay < queryInfo.startJulianDay) {
                            continue;
                        }
                        if (holidayJulianDay > queryInfo.endJulianDay) {
                            // Stops at the first holiday past the end, so later holidays of the
                            // same year are not read; the code relies on ascending order within a
                            // year.
                            break;
                        }
                        JSONArray names = holiday.optJSONArray("names");
                        // If the query language was not found, the index is past the end and
                        // optString returns an empty string, which the whitelist branch rejects.
                        String name = names.optString(languageIndex);
                        FestivalInfo nameInfo = null;
                        if (map != null) {
                            // With a map from createDayMap, every day that passed the range checks
                            // already has an entry, so the merge target is that day's prefilled
                            // entry.
                            nameInfo = (FestivalInfo) map.get(holidayJulianDay);
                        }
                        if (nameInfo == null) {
                            nameInfo = new FestivalInfo();
                            nameInfo.setCategory(queryInfo.language);
                            // Builds yyyyMMdd as a number: year times 10000 plus month times 100
                            // plus day; e.g. month 3 and day 7 add 300 + 7 = 307, so the last four
                            // digits read 0307.
                            nameInfo.setName(String.valueOf(dyear * 10000 + month * 100 + dayOfMonth));
                            if (map != null) {
                                map.put(holidayJulianDay, nameInfo);
                            } else {
                                list.add(nameInfo);
                            }
                        }
                        if (name.contains(" ")) {
                            name = name.replaceAll(" ", "");
                        }
                        String[] datesSplits = name.split("/");
                        // Without a whitelist, the whole string goes to setDates, replacing rather
                        // than appending. If orderBy contains limit 1, only the first slash part
                        // is kept, e.g. A/B becomes A.
                        if (whiteList == null || whiteList.isEmpty()) {
                            if (datesSplits.length > 1 && queryInfo.orderBy.contains("limit 1")) {
                                name = datesSplits[0];
                            }
                            nameInfo.setDates(name);
                        } else {
                            // With a whitelist, each slash part is appended only on an exact
                            // match; with limit 1 in orderBy only the first matching part is
                            // taken.
                            for (String dates : datesSplits) {
                                if (isInWhiteList(dates)) {
                                    nameInfo.addDate(dates);
                                    if (datesSplits.length > 1 && queryInfo.orderBy.contains("limit 1")) {
                                        // 只取第一个
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        VLog.e(TAG, "parseFestivalsFromJson error", e);
                    }
                }
            }

        } catch (JSONException e) {
            // Malformed JSON stops the parse; entries already put into the map or list are kept
            // and returned.
            VLog.e(TAG, "parseFestivalsFromJson error", e);
        }
        return list;
    }

    /**
     * Builds one FestivalInfo per day from startJulianDay to endJulianDay inclusive, keyed by the
     * day as Integer; an inverted range gives an empty map. Category holds the language and type
     * holds the query category, and queryFestivalWithCache compares both later to detect a change.
     */
    private HashMap createDayMap(FestivalQueryInfo queryInfo) {
        HashMap festivalMap = new HashMap();
        JulianCalendar julianCalendar = new JulianCalendar();
        Date date = new Date();
        for (int day = queryInfo.startJulianDay; day <= queryInfo.endJulianDay; day++) {
            FestivalInfo info = new FestivalInfo();
            julianCalendar.setJulianDay(day);
            date.setTime(julianCalendar.getTimeInMillis());
            info.setName(dateFormat.format(date));
            info.setCategory(queryInfo.language);
            info.setType(queryInfo.category);
            festivalMap.put(day, info);
        }
        return festivalMap;
    }


    private static volatile FestivalManager instance;

    public static FestivalManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FestivalManager.class) {
                if (instance == null) {
                    instance = new FestivalManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The festivals of one day (month 0 to 11) and the extraDays after it, answered through the
     * callback in the current language.
     */
    public void queryFestival(int year, int month, int dayOfMonth, int extraDays, FestivalCallback callback) {
        FestivalQueryInfo queryInfo = new FestivalQueryInfo();
        // Month is 0 to 11 here, but toJulianDay takes 1 to 12, as the parser's year-month-day
        // strings do; e.g. month 0 is passed as 1.
        queryInfo.startJulianDay = JulianCalendar.toJulianDay(year, month + 1, dayOfMonth);
        // Negative extraDays are clamped to 0, so the range is at least one day; extraDays 6 gives
        // seven days, start to start + 6.
        queryInfo.endJulianDay = queryInfo.startJulianDay + Math.max(0, extraDays);
        queryInfo.language = Locale.getDefault().toString();
        queryInfo.listener = callback;
        // Category, states and showUnderDate stay null, so the provider query adds no such
        // filters, and orderBy keeps its default.
        queryFestivalByDay(1, queryInfo);
    }

    public FestivalManager(Context context) {
        queryHandler = new FestivalQueryHandler(context);
        resultSender = new FestivalResultSender(context);
        this.context = context;
        festivalCache = new HashMap();
        useProvider = ProviderSupport.isProviderSupported(context);
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        // 初始化白名单
        initFestivalWhiteList(context);
    }

    /**
     * Query holidays whose time is between start and end in Julian Day.
     *
     * @param token Querying token.
     */
    private void queryFestivalByDay(int token, FestivalQueryInfo queryInfo) {
        if (useProvider) {
            Uri.Builder builder = holidayByDayUri.buildUpon();
            // Start and end become two path segments after byday; e.g. days 100 and 106 give
            // .../byday/100/106.
            ContentUris.appendId(builder, queryInfo.startJulianDay);
            ContentUris.appendId(builder, queryInfo.endJulianDay);
            // Each ? appended to where gets exactly one entry in selectionArgs, in the same order;
            // a clause is prefixed with AND only when where is already non-empty.
            StringBuilder where = new StringBuilder();
            ArrayList selectionArgs = new ArrayList();
            if (!TextUtils.isEmpty(queryInfo.category)) {
                where.append("holidayCategory =?");
                selectionArgs.add(queryInfo.category);
            }
            if (!TextUtils.isEmpty(queryInfo.showUnderDate)) {
                if (where.length() > 0) {
                    where.append(" AND ");
                }
                where.append("showUnderDate =?");
                selectionArgs.add(queryInfo.showUnderDate);
            }
            // One placeholder per state; e.g. two states give state IN (?,?) once the last comma
            // is replaced.
            if (queryInfo.states != null && queryInfo.states.length > 0) {
                if (where.length() > 0) {
                    where.append(" AND ");
                }
                where.append("state IN (");
                for (int i = 0; i < queryInfo.states.length; i++) {
                    where.append("?").append(",");
                    selectionArgs.add(String.valueOf(queryInfo.states[i]));
                }
                // remove last ","
                where.deleteCharAt(where.length() - 1).append(")");
            }
            String language = Locale.getDefault().toString();
            if (whiteList != null && !whiteList.isEmpty()) {
                // 查询白名单中的项目
                if (where.length() > 0) {
                    where.append(" AND ");
                }
                if ("zh_HK".equals(language)) {
                    where.append("nameShort_hk IN (");
                } else if ("zh_TW".equals(language)) {
                    where.append("nameShort_tw IN (");
                } else {
                    where.append("nameShort IN (");
                }
                for (int i = 0; i < whiteList.size(); i++) {
                    where.append("?").append(",");
                    selectionArgs.add(whiteList.get(i));
                }
                // remove last ","
                where.deleteCharAt(where.length() - 1).append(")");
            }
            // Column 0 becomes the locale's name column, so getString(0) in handleQueryResult
            // reads the localized name; the array is static, so this choice carries over to every
            // later query.
            if ("zh_HK".equals(language)) {
                projectionColumns[0] = "nameShort_hk";
            } else if ("zh_TW".equals(language)) {
                projectionColumns[0] = "nameShort_tw";
            } else {
                projectionColumns[0] = "nameShort";
            }
            VLog.d(TAG, "queryFestivalByDay uri=" + builder.build());
            // The token and queryInfo return to handleQueryResult as token and cookie; the default
            // orderBy sorts by start day, then priority.
            queryHandler.startQuery(token, queryInfo, builder.build(), projectionColumns,
                    where.toString(), (String[]) selectionArgs.toArray(new String[0]), queryInfo.orderBy);
        } else {
            // 调用CalendarProvider获取日历节假日数据
            try {
                // The JSON-file path filters nothing in the query; range, language and whitelist
                // are applied in parseFestivalsFromJson.
                Uri uri = CalendarProviderHelper.getUri(context);
                String[] projection = CalendarProviderHelper.getProjection("calendar_holiday");
                VLog.d(TAG, "queryFestivalByDay uri=" + uri);
                queryHandler.startQuery(token, queryInfo, uri, null, null, projection, null);
            } catch (Exception e) {
                // A failure here is only logged; the callback is not invoked for this query.
                VLog.e(TAG, "queryFestivalByDay exception = " + e.getMessage());
            }
        }
    }

    /**
     * Answers from festivalCache at once when the start day is cached. When the start or end day
     * is missing, it also starts a token 4 query, whose answer arrives later through the listener
     * and replaces the cache. Returns the cached dates, or an empty array on a miss.
     */
    public String[] queryFestivalWithCache(FestivalQueryInfo queryInfo) {
        // Remove previous caches
        festivalCache.remove(queryInfo.startJulianDay - 1);
        FestivalInfo info = (FestivalInfo) festivalCache.get(queryInfo.startJulianDay);
        if (info != null) {
            // The cached entry's category holds the language it was built for. A different
            // language empties the cache and reloads the whitelist so locale-specific resources
            // are read again; a null whitelist is not reloaded.
            if (!TextUtils.equals(info.getCategory(), queryInfo.language)) {
                VLog.d(TAG, "queryFestivalWithCache language changed");
                festivalCache.clear();
                info = null;
                if (whiteList != null) {
                    whiteList.clear();
                    initFestivalWhiteList(context);
                }
            } else if (!TextUtils.equals(info.getType(), queryInfo.category)) {
                VLog.d(TAG, "queryFestivalWithCache category changed");
                festivalCache.clear();
                info = null;
            }
        }

        // The range counts as cached only if its end day is cached too. E.g. with days 100 to 106
        // cached, a query for 101 to 107 answers day 101 now and still queries, so the listener is
        // called twice.
        FestivalInfo endFestivalInfo = (FestivalInfo) festivalCache.get(queryInfo.endJulianDay);

        if (info == null || endFestivalInfo == null) {
            // Query all festivals between start and end
            queryFestivalByDay(4, queryInfo);
        }
        // On a hit the listener is answered before returning; on a miss nothing is answered here
        // and the caller gets an empty array.
        if (info != null) {
            // found festival in cache, notify listener immediately.
            VLog.d(TAG, "queryFestivalWithCache onFestivalGot from Cache: "
                    + Arrays.toString(info.getDates()));
            ArrayList list = new ArrayList();
            list.add(info);
            queryInfo.listener.onResult(0, list);
            return info.getDates();
        }
        // wait for querying database completely
        return new String[]{};
    }

    /**
     * Reads the resource id of a string array from the app meta-data key festival_white_list; a
     * missing key reads as 0 and leaves the whitelist unchanged, as does an empty array.
     */
    private void initFestivalWhiteList(Context context) {
        try {
            // 从应用meta-data指定的字符串数组资源读取节日白名单
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                int fesArrayId = bundle.getInt("festival_white_list");
                if (fesArrayId != 0) {
                    String[] festivalArray = context.getResources().getStringArray(fesArrayId);
                    if (festivalArray != null && festivalArray.length > 0) {
                        // Copied into an ArrayList because the list from Arrays.asList is
                        // fixed-size, and whiteList.clear() in queryFestivalWithCache would throw
                        // on it.
                        whiteList = new ArrayList<>(Arrays.asList(festivalArray));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            VLog.e(TAG, "initFestivalWhiteList: ", e);
        }
    }

    /**
     * Empty or null names are never accepted; with no whitelist every other name is, and otherwise
     * only exact matches.
     */
    public boolean isInWhiteList(String holiday) {
        if (TextUtils.isEmpty(holiday)) return false;
        if (whiteList == null || whiteList.isEmpty()) return true;
        return whiteList.contains(holiday);
    }

    /**
     * Cookie shape for token 3: the request fields echoed back to resultSender with its result or
     * error.
     */
    private class FestivalQueryParams {
        int requestId;
        int queryType;
        boolean forceRefresh;
        JulianCalendar julianCalendar;
    }

}
