/*
 * Keeps the stored holiday calendar current by reading a bundled holiday.xml asset, a two-step
 * remote download and a system configuration provider. Each source is parsed by parseHolidayXml
 * into a HolidayInfo, and its version number ranks it. chooseHolidayData compares those versions
 * with the copy in HolidayPrefs, and isNeedUpdateSpHolidayData writes the winner back, so every
 * path shares HolidayPrefs as its state. A system property bitmask switches each source on or off.
 * The remote source is also gated by user consent, connectivity, a background flag and a rate
 * limit based on the stored last update time. updateHolidayInfoByInternet skips those gates and
 * reports asynchronously through a callback.
 */
package app.holiday;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;
import android.webkit.URLUtil;

import app.prefs.AlarmPrefs;

import app.util2.AlarmStatReporter;
import app.util2.AppIdUtils;
import app.util2.FeatureFlags;
import app.util2.LogUtils;
import app.util2.ReflectUtils;
import app.util2.SystemPropertyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.NetUtils;
import net.ResultCallback;
import net.RetrofitClient;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import vivo.restrictedusage.annotation.RestrictedUsage;

@RestrictedUsage(supportRegions = 1)
public final class HolidayManager {
    /**
     * Written once under the class lock in getInstance; volatile, so other threads see a fully
     * built manager without locking.
     */
    private static volatile HolidayManager instance;
    // The holiday server's base URL is a setting, so a local stand-in can serve the list.
    private static final String HOLIDAY_URL = System.getProperty("clock.holiday.server", "https://holiday-config.example") + "/workday/getInfo";

    /**
     * Application context, so the long-lived singleton does not keep an activity alive.
     */
    private final Context context;

    private HolidayManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking: only the first call's context is used, and later callers get the
     * same instance whatever context they pass.
     */
    public static HolidayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HolidayManager.class) {
                if (instance == null) {
                    instance = new HolidayManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // ==================== 获取节假日数据（不更新） ====================

    /**
     * 获取已保存的节假日信息；数据不完整时只保留年份
     * @return 节假日信息
     */
    public HolidayInfo getSpHolidayInfo() {
        HolidayInfo holidayInfo = HolidayPrefs.getHolidayInfo(context);
        // A version above zero with isComplete false is treated as unusable. The stored record is
        // replaced by one that keeps only the year, while this call still returns the record as it
        // was read.
        if (holidayInfo.getVersion() > 0 && !holidayInfo.isComplete()) {
            HolidayInfo info = new HolidayInfo();
            info.setYear(holidayInfo.getYear());
            HolidayPrefs.saveHolidayInfo(context, info);
        }
        return holidayInfo;
    }

    // ==================== 获取节假日数据（可能更新） ====================

    /**
     * 比较多个来源的版本号，必要时把选出的数据保存到 SharedPreferences
     * @return 是否需要更新
     */
    public boolean isNeedUpdateSpHolidayData(boolean isBackground, boolean inGlobalRegion) {
        // chooseHolidayData runs every loader, and the getSpHolidayInfo call inside it may already
        // rewrite the stored record.
        HolidayInfo latestData = chooseHolidayData(isBackground, inGlobalRegion);
        HolidayInfo spInfo = HolidayPrefs.getHolidayInfo(context);
        LogUtils.logDebug("FestivalDataUtils", "isNeedUpdateSpHolidayData: spInfo year:" + spInfo.getYear());

        // 判断是否需要更新
        boolean needUpdate = false;
        // Saves when the chosen data is real (version above zero and complete) or when no year is
        // stored yet. In the second case even an empty, version 0 record is written, and
        // needUpdate is still true.
        if ((latestData.getVersion() > 0 && latestData.isComplete()) || TextUtils.isEmpty(spInfo.getYear())) {
            HolidayPrefs.saveHolidayInfo(context, latestData);
            needUpdate = true;
        }
        LogUtils.logDebug("FestivalDataUtils", "isNeedUpdateSpHolidayData = needUpdate:" + needUpdate);
        return needUpdate;
    }

    /**
     * 选择最佳的数据版本
     * 从以下四个来源获取数据，选择版本号最高的：
     * 1. Assets 中的 XML 文件
     * 2. 网络获取（可能限制访问）
     * 3. UnifiedConfig 内容提供者
     * 4. SharedPreferences 中已保存的数据
     *
     * @return 版本号最高且高于已保存数据的节假日数据，否则为空数据
     */
    private HolidayInfo chooseHolidayData(boolean isBackground, boolean inGlobalRegion) {
        HolidayInfo result = new HolidayInfo();

        HolidayInfo assetsData = loadHolidayFromAssets();
        HolidayInfo netData = loadHolidayFromInternet(isBackground, inGlobalRegion);
        HolidayInfo unifiedConfigData = loadHolidayFromUnifiedConfig();
        // Read after the other loaders; by then a successful network load has updated only the
        // stored URL and time, not this record.
        HolidayInfo spData = getSpHolidayInfo();

        LogUtils.logDebug("FestivalDataUtils", "getHolidayInfo = assetsData version:"
                + assetsData.getVersion() + ",netData version:" + netData.getVersion()
                + ",unifiedConfigData version:" + unifiedConfigData.getVersion()
                + ",spData version:" + spData.getVersion());

        // Ties favour assets, then network. Only the first source found highest is checked against
        // the stored version, and if it does not beat it the result stays empty instead of trying
        // the next source. Example: assets 5, network 0, config 4, stored 5 gives an empty result;
        // assets 3, network 0, config 7, stored 5 gives the config data.
        if (assetsData.getVersion() >= netData.getVersion()
                && assetsData.getVersion() >= unifiedConfigData.getVersion()) {
            if (assetsData.getVersion() > spData.getVersion()) {
                result = assetsData;
            }
        } else if (netData.getVersion() >= assetsData.getVersion()
                && netData.getVersion() >= unifiedConfigData.getVersion()) {
            if (netData.getVersion() > spData.getVersion()) {
                result = netData;
            }
        } else if (unifiedConfigData.getVersion() >= assetsData.getVersion()
                && unifiedConfigData.getVersion() >= netData.getVersion()
                && unifiedConfigData.getVersion() > spData.getVersion()) {
            // UnifiedConfig 数据版本不低于其他来源，且高于 SP 数据时使用该数据
            result = unifiedConfigData;
        }

        return result;
    }

    // ==================== 多种数据来源方法 ====================

    /**
     * 从 Assets 目录加载节假日数据
     * 读取 holiday.xml 文件并解析
     *
     * @return 节假日信息
     */
    private HolidayInfo loadHolidayFromAssets() {
        HolidayInfo holidayInfo = new HolidayInfo();
        // The default of 7 sets all three source bits: 4 enables assets, 1 the network and 2 the
        // config provider, and clearing a bit turns that source off.
        int holidayValue = SystemPropertyUtils.getIntProperty("persist.sys.debug.clock.holiday", 7);
        if ((holidayValue & 4) != 4) {
            LogUtils.logDebug("FestivalDataUtils", "getHolidayInfoFromAssets = not available");
            return holidayInfo;
        }

        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("holiday.xml");
            // available() sizes the buffer for the whole asset; a size of zero or
            // Integer.MAX_VALUE skips parsing and leaves the empty result.
            int size = inputStream.available();

            if (size > 0 && size != Integer.MAX_VALUE) {
                byte[] buffer = new byte[size];
                int readSize = inputStream.read(buffer);
                // A single read fills the buffer, and parsing happens only when it returned at
                // least one byte.
                if (readSize > 0) {
                    holidayInfo = parseHolidayXml(buffer);
                }
            }
        } catch (Exception e) {
            // Any open, read or parse failure is logged and the empty version 0 result is
            // returned, so this source loses the comparison.
            LogUtils.logErrorTagged("FestivalDataUtils", "getHolidayInfoFromAssets:" + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogUtils.logErrorTagged("FestivalDataUtils", "getHolidayInfoFromAssets inputStream close exception:" + e);
                }
            }
        }
        return holidayInfo;
    }

    /**
     * 从网络获取节假日数据
     * 会检查访问限制、网络状态等条件
     *
     * @return 节假日信息
     */
    private HolidayInfo loadHolidayFromInternet(boolean isBackground, boolean inGlobalRegion) {
        HolidayInfo holidayInfo = new HolidayInfo();

        // Either consent is enough; only when both are missing is the network left untouched.
        if (!AlarmPrefs.isAgreeToNetwork(context) && !AlarmPrefs.isHolidayTipsAgreed(context)) {
            LogUtils.logDebug("FestivalDataUtils", "getHolidayInfoFromInternet = user not agree internet");
            return holidayInfo;
        }

        if (!NetUtils.isNetworkAvailable(context)) {
            LogUtils.logDebug("FestivalDataUtils", "net is not available");
            return holidayInfo;
        }

        // Only background callers fetch here; foreground calls get an empty result.
        if (!isBackground) {
            LogUtils.logDebug("FestivalDataUtils", "background access limit");
            return holidayInfo;
        }

        // isAccessLimited returns true when a fetch is allowed, so false means the daily or
        // monthly allowance is used up.
        if (!isAccessLimited(inGlobalRegion)) {
            LogUtils.logDebug("FestivalDataUtils", "access time limit");
            return holidayInfo;
        }

        int holidayValue = SystemPropertyUtils.getIntProperty("persist.sys.debug.clock.holiday", 7);
        if ((holidayValue & 1) != 1) {
            LogUtils.logDebug("FestivalDataUtils", "getHolidayInfoFromInternet = not available");
            return holidayInfo;
        }

        // The first request returns a JSON envelope; the XML itself is fetched by a second request
        // from the url that envelope names.
        String holidayUrl = NetUtils.getRemoteData(HOLIDAY_URL);
        if (TextUtils.isEmpty(holidayUrl)) {
            LogUtils.logDebug("FestivalDataUtils", "urlData is null");
            return holidayInfo;
        }
        try {
            JSONObject json = new JSONObject(holidayUrl);
            if (JSONObject.NULL.equals(json)) {
                LogUtils.logDebug("FestivalDataUtils", "JSONObject is null");
                return holidayInfo;
            }
            String code = json.optString("code");
            // Only code "0" counts as success; any other code leaves the empty result.
            if ("0".equals(code)) {
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    LogUtils.logDebug("FestivalDataUtils", "url is null");
                } else {
                    String xmlUrl = data.optString("url");
                    // An unchanged url is skipped, so the network source reports version 0 and
                    // cannot replace the stored record.
                    if (xmlUrl.equals(HolidayPrefs.getUrl(context))) {
                        LogUtils.logDebug("FestivalDataUtils", "remoteUrl is same");
                    } else if (URLUtil.isValidUrl(xmlUrl)) {
                        String content = NetUtils.getRemoteData(xmlUrl);
                        if (!TextUtils.isEmpty(content)) {
                            holidayInfo = parseHolidayXml(content.getBytes());
                            // The url and time are recorded only when the XML parsed with a
                            // version, and that time starts the window isAccessLimited checks.
                            if (holidayInfo.getVersion() != 0) {
                                HolidayPrefs.setUrl(context, xmlUrl);
                                HolidayPrefs.setLastUpdateTime(context, System.currentTimeMillis());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions here are logged, and the result built so far, usually empty, is returned.
            LogUtils.logErrorTagged("FestivalDataUtils", "getHolidayInfoFromInternet = e:" + e);
        }
        return holidayInfo;
    }

    /**
     * 从 UnifiedConfig 内容提供者加载节假日数据
     *
     * @return 节假日信息
     */
    private HolidayInfo loadHolidayFromUnifiedConfig() {
        HolidayInfo holidayInfo = new HolidayInfo();
        int holidayValue = SystemPropertyUtils.getIntProperty("persist.sys.debug.clock.holiday", 7);
        if ((holidayValue & 2) != 2) {
            LogUtils.logDebug("FestivalDataUtils", "getHolidayInfoFromUnifiedConfig = not available");
            return holidayInfo;
        }

        String uriString;
        // The provider authority depends on the installed config app's version and a feature flag.
        if (isUnifiedConfigSupported()) {
            uriString = "content://com.vivo.abe.unifiedconfig.provider/configs";
        } else {
            uriString = "content://com.vivo.daemonservice.unifiedconfigprovider/configs";
        }

        // Handed to the provider as selection arguments with a null selection string, so only the
        // provider interprets them.
        String[] selectionArgs = {
                "Calendar",
                "1",
                "10.0",
                "calendar"
        };

        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            // Calls the platform's hidden static ContentProvider.maybeAddUserId by reflection to
            // tag the URI with user 0; a failure here falls to the outer catch.
            Uri unifiedConfigUri = (Uri) ReflectUtils.invokeClassStaticMethod(
                    "android.content.ContentProvider",
                    "maybeAddUserId",
                    new Class[]{Uri.class, int.class},
                    new Object[]{Uri.parse(uriString), 0}
            );

            // An unstable client keeps a provider process crash from taking this app down, but it
            // must be closed, which the outer finally does.
            client = context.getContentResolver().acquireUnstableContentProviderClient(unifiedConfigUri);
            if (client == null) {
                try {
                    LogUtils.logInfo("FestivalDataUtils", "getHolidayInfoFromUnifiedConfig = client is null");
                } finally {
                    if (client != null) {
                        client.close();
                    }
                }
                return holidayInfo;
            }

            try {
                cursor = client.query(unifiedConfigUri, null, null, selectionArgs, null);
                if (cursor != null) {
                    LogUtils.logDebug("FestivalDataUtils", "getHolidayInfoFromUnifiedConfig = the cursor count is " + cursor.getCount());
                    // Only the first row is read, and its filecontent blob is the holiday XML; a
                    // missing column throws into the inner catch.
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndexOrThrow("filecontent");
                            byte[] fileContent = cursor.getBlob(columnIndex);
                            holidayInfo = parseHolidayXml(fileContent);
                        }
                    } else {
                        LogUtils.logDebug("FestivalDataUtils", "getHolidayInfoFromUnifiedConfig = no data!");
                    }
                } else {
                    LogUtils.logDebug("FestivalDataUtils", "getHolidayInfoFromUnifiedConfig = cursor is null, lock failed, next checking for update!");
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged("FestivalDataUtils", "getHolidayInfoFromUnifiedConfig = open database error!");
            } finally {
                // The cursor is closed here, before the outer finally closes the client.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("FestivalDataUtils", "getHolidayInfoFromUnifiedConfig = query failed");
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return holidayInfo;
    }

    // ==================== 辅助方法 ====================

    /**
     * 是否使用 com.vivo.abe 提供的 UnifiedConfig
     *
     * @return true 表示使用 com.vivo.abe 的提供者，false 表示使用 daemonservice 的提供者
     */
    private boolean isUnifiedConfigSupported() {
        // Needs both the config app at version code 40700 or later and the feature flag; otherwise
        // the daemon service provider is used.
        return AppIdUtils.getVersionCode(context, "com.vivo.abe") >= 40700
                && FeatureFlags.isEnabled();
    }

    /**
     * 检查上次更新时间是否允许再次访问网络
     *
     * @return true 表示允许访问，false 表示限制访问
     */
    private boolean isAccessLimited(boolean inGlobalRegion) {
        // A stored time of zero or less, meaning no successful fetch yet, always allows access.
        long lastUpdateTime = HolidayPrefs.getLastUpdateTime(context);
        LogUtils.logDebug("FestivalDataUtils", "isAccessLimit = lastUpdateTime:" + lastUpdateTime);

        boolean shouldAllowAccess = true;
        Calendar currCal = new GregorianCalendar();

        if (lastUpdateTime > 0) {
            Calendar lastUpdateCal = new GregorianCalendar();
            lastUpdateCal.setTimeInMillis(lastUpdateTime);

            // inGlobalRegion 为 true 或当前为 12 月时，每天最多更新一次
            if (inGlobalRegion || 11 == currCal.get(Calendar.MONTH)) {
                // Calendar.MONTH is zero-based, so 11 is December. Example: if the last update was
                // 5 December, checking again on 5 December gives false and on 6 December gives
                // true.
                shouldAllowAccess = currCal.get(Calendar.YEAR) != lastUpdateCal.get(Calendar.YEAR)
                        || currCal.get(Calendar.MONTH) != lastUpdateCal.get(Calendar.MONTH)
                        || currCal.get(Calendar.DAY_OF_MONTH) != lastUpdateCal.get(Calendar.DAY_OF_MONTH);
            } else {
                // 一个月内只更新一次
                shouldAllowAccess = currCal.get(Calendar.YEAR) != lastUpdateCal.get(Calendar.YEAR)
                        || currCal.get(Calendar.MONTH) != lastUpdateCal.get(Calendar.MONTH);
            }
        }

        // Monthly case example: last update 3 March and now 20 March gives false, while now 1
        // April gives true. Both calendars use the device's default time zone.
        return shouldAllowAccess;
    }

    /**
     * 从网络获取最新节假日数据（忽略访问限制）
     *
     * @param callback 结果回调
     */
    public void updateHolidayInfoByInternet(ResultCallback<HolidayInfo> callback) {
        // Skips consent, connectivity, property bits and the rate limit. Network work runs on the
        // io scheduler and results arrive on the main thread, and the parsed data goes only to the
        // callback, not into HolidayPrefs.
        RetrofitClient.createRetrofit(NetUtils.getBaseUrl(HOLIDAY_URL))
                .create(HolidayApi.class)
                .fetchHoliday(HOLIDAY_URL)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        responseBody -> handleUrlResponse(callback, responseBody),
                        throwable -> HolidayManager.onUpdateError(callback, throwable)
                );
    }

    /**
     * 处理 URL 响应数据
     * 解析 JSON 响应，提取 XML 下载链接并更新数据
     *
     * @param callback 结果回调
     * @param responseBody Retrofit 响应体
     * @throws Exception 解析异常
     */
    private void handleUrlResponse(ResultCallback callback, ResponseBody responseBody) throws Exception {
        // string() consumes the whole body, so it can be read only once.
        String urlData = responseBody.string();
        LogUtils.logDebug("FestivalDataUtils", urlData);

        try {
            JSONObject json = new JSONObject(urlData);
            String code = json.optString("code");
            if ("0".equals(code)) {
                // A missing data object makes optJSONObject return null and this call throw, which
                // the catch below turns into callback code 0.
                String xmlUrl = json.optJSONObject("data").optString("url");
                // For an empty url, updateHolidayFromUrl returns without calling the callback.
                updateHolidayFromUrl(xmlUrl, callback);
            } else if (callback != null) {
                // Code 0 with an empty HolidayInfo means the server answered with a code other
                // than "0".
                callback.onResult(0, new HolidayInfo());
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("FestivalDataUtils", "JSONObject:" + e);
            if (callback != null) {
                callback.onResult(0, new HolidayInfo());
            }
        }
    }

    /**
     * 从 XML URL 更新节假日数据
     *
     * @param xmlUrl XML 文件下载地址
     * @param callback 结果回调
     */
    private void updateHolidayFromUrl(String xmlUrl, ResultCallback<HolidayInfo> callback) {
        // No request is made and the callback is not called.
        if (TextUtils.isEmpty(xmlUrl)) {
            return;
        }

        RetrofitClient.createRetrofit(NetUtils.getBaseUrl(xmlUrl))
                .create(HolidayApi.class)
                .fetchHolidayByUrl(xmlUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        responseBody -> saveHolidayResponse(xmlUrl, callback, responseBody),
                        throwable -> HolidayManager.onHolidayError(callback, throwable)
                );
    }

    /**
     * 解析节假日响应数据，成功时记录来源 URL 和更新时间
     *
     * @param url 数据来源 URL
     * @param callback 结果回调
     * @param responseBody Retrofit 响应体
     * @throws Exception 读取异常
     */
    private void saveHolidayResponse(String url, ResultCallback callback, ResponseBody responseBody) throws Exception {
        String xmlContent = responseBody.string();
        LogUtils.logDebug("FestivalDataUtils", "responseStr:" + xmlContent);

        // Unlike the background path, the url is not compared with the stored one, so the same
        // file is downloaded and parsed again.
        HolidayInfo holidayInfo = parseHolidayXml(xmlContent.getBytes());
        // Version 0 marks a failed or versionless parse: callback code 1 carries the data only
        // when a version was read, and code 0 is sent otherwise.
        if (holidayInfo.getVersion() != 0) {
            HolidayPrefs.setUrl(context, url);
            HolidayPrefs.setLastUpdateTime(context, System.currentTimeMillis());
            if (callback != null) {
                callback.onResult(1, holidayInfo);
            }
        } else if (callback != null) {
            callback.onResult(0, holidayInfo);
        }
    }

    // ==================== XML 解析 ====================

    /**
     * 解析节假日 XML 数据
     * 使用 Android 系统 Xml 解析器解析 holiday.xml 格式的节假日数据
     *
     * @param bytes XML 字节数组
     * @return 解析后的节假日信息
     */
    private HolidayInfo parseHolidayXml(byte[] bytes) {
        // Starts empty, and every caller treats a version 0 result from here as no data.
        HolidayInfo holidayInfo = new HolidayInfo();
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");

            int eventType = parser.getEventType();
            // Walks every event, inspecting only start tags; other events just advance the parser.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("string".equals(parser.getName())) {
                            // Attribute 0 is taken as the name key, so a string tag with no
                            // attributes throws and voids the whole parse.
                            String nameAttr = parser.getAttributeValue(0);

                            // 节日数据
                            if (TextUtils.equals(nameAttr, "holiday")) {
                                // nextText consumes the element's text and its end tag, so each
                                // matched string tag fills exactly one field.
                                holidayInfo.setHoliday(parser.nextText());
                            }
                            if (TextUtils.equals(nameAttr, "year")) {
                                holidayInfo.setYear(parser.nextText());
                            }

                            // 元旦
                            if (TextUtils.equals(nameAttr, "new_year_freeDay")) {
                                holidayInfo.setNewYearFreeDay(parser.nextText());
                            }
                            if (TextUtils.equals(nameAttr, "new_year_workDay")) {
                                holidayInfo.setNewYearWorkDay(parser.nextText());
                            }

                            // 春节
                            if (TextUtils.equals(nameAttr, "spring_freeDay")) {
                                holidayInfo.setSpringFreeDay(parser.nextText());
                            }
                            if (TextUtils.equals(nameAttr, "spring_workDay")) {
                                holidayInfo.setSpringWorkDay(parser.nextText());
                            }

                            // 清明
                            if (TextUtils.equals(nameAttr, "qing_ming_freeDay")) {
                                holidayInfo.setQingMingFreeDay(parser.nextText());
                            }
                            if (TextUtils.equals(nameAttr, "qing_ming_workDay")) {
                                holidayInfo.setQingMingWorkDay(parser.nextText());
                            }

                            // 劳动节
                            if (TextUtils.equals(nameAttr, "labor_freeDay")) {
                                holidayInfo.setLaborFreeDay(parser.nextText());
                            }
                            if (TextUtils.equals(nameAttr, "labor_workDay")) {
                                holidayInfo.setLaborWorkDay(parser.nextText());
                            }

                            // 端午
                            if (TextUtils.equals(nameAttr, "dragon_boat_freeDay")) {
                                holidayInfo.setDragonBoatFreeDay(parser.nextText());
                            }
                            if (TextUtils.equals(nameAttr, "dragon_boat_workDay")) {
                                holidayInfo.setDragonBoatWorkDay(parser.nextText());
                            }

                            // 中秋节
                            if (TextUtils.equals(nameAttr, "mid_autumn_freeDay")) {
                                holidayInfo.setMidAutumnFreeDay(parser.nextText());
                            }
                            if (TextUtils.equals(nameAttr, "mid_autumn_workDay")) {
                                holidayInfo.setMidAutumnWorkDay(parser.nextText());
                            }

                            // 国庆节
                            if (TextUtils.equals(nameAttr, "national_freeDay")) {
                                holidayInfo.setNationalFreeDay(parser.nextText());
                            }
                            if (TextUtils.equals(nameAttr, "national_workDay")) {
                                holidayInfo.setNationalWorkDay(parser.nextText());
                            }
                        } else if ("int".equals(parser.getName())) {
                            // 数据版本号
                            if (parser.getAttributeCount() > 1 && TextUtils.equals(parser.getAttributeValue(0), "version")) {
                                // Needs at least two attributes, the name first and the value
                                // second: for example, <int name="version" value="12"/> gives
                                // version 12, while a non-numeric value throws and empties the
                                // result.
                                holidayInfo.setVersion(Integer.parseInt(parser.getAttributeValue(1)));
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // The partly filled data goes into the log and the stat report, then is discarded so a
            // half-parsed file never counts as a version.
            String errorInfo = "errorMsg:" + e + " \n" + holidayInfo;
            LogUtils.logErrorTagged("FestivalDataUtils", "parseHolidayConfig = e:" + errorInfo);
            AlarmStatReporter.reportEvent13("10038_13_4", errorInfo);
            holidayInfo = new HolidayInfo();
        }
        return holidayInfo;
    }

    /**
     * 错误回调（内部使用）
     */
    private static void onHolidayError(ResultCallback callback, Throwable throwable) {
        // Network failure reports code 0 with null rather than an empty HolidayInfo, so callbacks
        // must accept a null result.
        LogUtils.logErrorTagged("FestivalDataUtils", "getHoliday throwable:" + throwable);
        if (callback != null) {
            callback.onResult(0, null);
        }
    }

    /**
     * 更新错误回调（内部使用）
     */
    private static void onUpdateError(ResultCallback callback, Throwable throwable) {
        // Failure of the first request gives the same code 0 with null as onHolidayError.
        LogUtils.logErrorTagged("FestivalDataUtils", "updateHolidayInfoByInternet throwable:" + throwable);
        if (callback != null) {
            callback.onResult(0, null);
        }
    }
}
