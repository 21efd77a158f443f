/*
 * Reads weather through the provider returned by WeatherManager and turns it into text and flags
 * for a settings item. loadWeatherInfo queries the provider, picks today's or tomorrow's forecast
 * by the current hour, and writes labels, title, summary, icon level and a combined text into one
 * SettingItem. Every call mutates and returns that same item, so callers holding it see later
 * updates, and any field a branch does not set keeps its earlier value. getWeatherCondition asks
 * only for the live condition, and isLocationOff reports whether the provider is missing or its
 * getVersion is not 1.
 */
package weather;

import android.content.Context;
import android.text.TextUtils;

import com.android.BBKClock.R;
import com.vivo.weathersdk.bean.info.CityBean;
import com.vivo.weathersdk.bean.info.DayBean;
import com.vivo.weathersdk.bean.info.IndexBean;
import com.vivo.weathersdk.bean.info.WeatherInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.model.ValueBox;
import app.model.ValueHolder;
import app.settings.SettingItem;
import app.util2.LogUtils;
import weather.api.WeatherManager;
import weather.api.WeatherProvider;
import weather2.WeatherResult;

public class WeatherDataManager {
    private static final String TAG = "WeatherDataManager";
    private final Context context;
    private final WeatherProvider weatherBase;
    /**
     * A single item, created once with an empty string and reused for every loadWeatherInfo
     * result.
     */
    private final SettingItem weatherResult;

    public WeatherDataManager(Context context) {
        this.context = context;
        this.weatherBase = WeatherManager.getInstance(context);
        weatherResult = new SettingItem("");
    }

    /**
     * Returns the live condition text, or an empty string when the provider is missing, getVersion
     * is not 1, the request code is nonzero, or no info is found.
     */
    public String getWeatherCondition() {
        WeatherProvider weatherBase = this.weatherBase;
        if (weatherBase == null) {
            LogUtils.logDebug(TAG, "WeatherBase is null");
            return "";
        }
        int isLbOn = weatherBase.getVersion();
        LogUtils.logInfo(TAG, "isLbOn:" + isLbOn);
        String weatherCondition = "";
        if (isLbOn == 1) {
            ValueHolder requestSource = new ValueHolder();
            requestSource.setValue(1);
            ValueBox valueRequired = new ValueBox();
            valueRequired.setValue(1);
            WeatherResult mWeatherResult = this.weatherBase.requestWeather(requestSource, valueRequired);
            int resultCode = mWeatherResult.getCode();
            LogUtils.logDebug(TAG, "resultCode:" + resultCode);
            if (resultCode != 0) {
                return "";
            }
            Map<Integer, WeatherInfo> mWeatherInfos = mWeatherResult.getWeatherInfos();
            if (mWeatherInfos != null && !mWeatherInfos.isEmpty()) {
                // The map is read by the key 0, not by position, so a non-empty map without that
                // key leaves the condition empty.
                WeatherInfo weatherInfo = mWeatherInfos.get(0);
                if (weatherInfo != null) {
                    weatherCondition = weatherInfo.getLiveBean().getCondition();
                }
            }
        }
        LogUtils.logDebug(TAG, "current weatherCondition:" + weatherCondition);
        return weatherCondition;
    }

    /**
     * Builds the item in one of three states: location off (getVersion is not 1, or the city is
     * reported as not local), no data, or a full forecast.
     */
    public SettingItem loadWeatherInfo() {
        StringBuilder secondLineText = new StringBuilder();
        boolean isLocalOn = false;
        int currentHour = 0;
        String cityName = "";
        String temperatureRangeLow = "";
        String temperatureRangeHigh = "";
        String weatherCondition = "";
        String temperatureRange = "";
        int conditionIcon = 0;
        boolean noData = false;
        boolean hidden = false;
        List<IndexBean> indexBeans = new ArrayList<>();
        List<DayBean> dayBeans = new ArrayList<>();
        WeatherProvider weatherBase = this.weatherBase;
        // With no provider, the item is flagged, labelled as off and returned at once, before the
        // key is written.
        if (weatherBase == null) {
            LogUtils.logDebug(TAG, "WeatherBase is null");
            secondLineText.append(context.getResources().getString(R.string.not_open_weather));
            weatherResult.setFlagged(true);
            weatherResult.setLabel(context.getResources().getString(R.string.auto_next_alarm_off));
            return weatherResult;
        }
        int isLbOn = weatherBase.getVersion();
        LogUtils.logInfo(TAG, "isLbOn:" + isLbOn);
        // isLocalOn starts as true here and only the city bean can turn it off. When getVersion is
        // not 1 it stays false, and the location-off state is chosen below.
        if (isLbOn == 1) {
            isLocalOn = true;
            ValueHolder requestSource = new ValueHolder();
            requestSource.setValue(1);
            ValueBox valueRequired = new ValueBox();
            valueRequired.setValue(68);
            WeatherResult mWeatherResult = this.weatherBase.requestWeather(requestSource, valueRequired);
            int resultCode = mWeatherResult.getCode();
            LogUtils.logDebug(TAG, "resultCode:" + resultCode);
            // A nonzero code means no data. If the code is zero but the map is null or empty,
            // noData stays false and the forecast text is built from the empty defaults, with
            // currentHour at 0.
            if (resultCode == 0) {
                Map<Integer, WeatherInfo> mWeatherInfos = mWeatherResult.getWeatherInfos();
                if (mWeatherInfos != null && !mWeatherInfos.isEmpty()) {
                    WeatherInfo weatherInfo = mWeatherInfos.get(0);
                    if (weatherInfo != null) {
                        CityBean cityBean = weatherInfo.getCityBean();
                        if (cityBean != null) {
                            isLocalOn = cityBean.isLocal();
                            cityName = cityBean.getCity();
                        }
                        // These getters may return null, which the checks below handle.
                        indexBeans = weatherInfo.getIndexBeans();
                        dayBeans = weatherInfo.getDayBeans();
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    currentHour = calendar.get(11);
                    // from 19:00 on, the next day's forecast is shown
                    if (currentHour < 19) {
                        // Before 19:00 the first day bean is used, and an empty or null list marks
                        // no data.
                        if (dayBeans != null && !dayBeans.isEmpty()) {
                            DayBean dayBean = dayBeans.get(0);
                            temperatureRangeLow = dayBean.getLow();
                            temperatureRangeHigh = dayBean.getHigh();
                            weatherCondition = dayBean.getCondition();
                            conditionIcon = dayBean.getNewIcon();
                        } else {
                            noData = true;
                        }
                    } else if (dayBeans != null && dayBeans.size() > 1) {
                        DayBean dayBean = dayBeans.get(1);
                        temperatureRangeLow = dayBean.getLow();
                        temperatureRangeHigh = dayBean.getHigh();
                        weatherCondition = dayBean.getCondition();
                        conditionIcon = dayBean.getNewIcon();
                    } else {
                        noData = true;
                    }
                }
            } else {
                noData = true;
            }
        }
        // Location off takes precedence over noData, so a non-local city still shows the location
        // message even when forecasts came back.
        if (!isLocalOn) {
            secondLineText.append(context.getResources().getString(R.string.not_open_location));
            weatherResult.setEnabled2(false);
            weatherResult.setLabel(context.getResources().getString(R.string.auto_next_alarm_deactivate));
        } else if (noData) {
            secondLineText.append(context.getResources().getString(R.string.not_open_weather));
            weatherResult.setFlagged(true);
            weatherResult.setLabel(context.getResources().getString(R.string.auto_next_alarm_off));
        } else {
            // The title reads high, then the splice string, then low.
            String strTitle = temperatureRangeHigh + context.getResources().getString(R.string.set_weather_splice) + temperatureRangeLow;
            String superscriptHigh = "";
            String superscriptLow = "";
            // Outside Chinese locales, a negative temperature gets the power string as a
            // superscript after it; for example, low "-3" and high "5" set only superscriptLow.
            // Both parses share one try, so if the high value fails to parse, the low value is
            // never parsed and stays 0, and the low superscript is not added.
            if (!"zh".equals(Locale.getDefault().getLanguage())) {
                int temperatureHigh = 0;
                int temperatureLow = 0;
                try {
                    if (!TextUtils.isEmpty(temperatureRangeHigh)) {
                        temperatureHigh = Integer.parseInt(temperatureRangeHigh);
                    }
                    if (!TextUtils.isEmpty(temperatureRangeLow)) {
                        temperatureLow = Integer.parseInt(temperatureRangeLow);
                    }
                } catch (Exception e) {
                    LogUtils.logErrorTagged(TAG, "parseInt = e:" + e);
                }
                if (temperatureHigh < 0) {
                    superscriptHigh = context.getResources().getString(R.string.power);
                }
                if (temperatureLow < 0) {
                    superscriptLow = context.getResources().getString(R.string.power);
                }
            }
            // A condition such as "A*B" is split in two and formatted with weather_format_two.
            // "A*" splits to a single part because trailing empty strings are dropped, so it is
            // left unchanged.
            if (weatherCondition.contains("*")) {
                String[] weatherConditions = weatherCondition.split("\\*");
                if (weatherConditions.length >= 2) {
                    weatherCondition = context.getResources().getString(R.string.weather_format_two, weatherConditions[0], weatherConditions[1]);
                }
            }
            String firstLineText;
            // After 19:00 the tomorrow format is used and the item is marked hidden; hidden is
            // only written on this path.
            if (currentHour < 19) {
                firstLineText = context.getResources().getString(R.string.multiple_city_weather2, cityName, weatherCondition, temperatureRangeHigh, superscriptHigh, temperatureRangeLow, superscriptLow);
            } else {
                hidden = true;
                firstLineText = context.getResources().getString(R.string.multiple_city_weather3, cityName, weatherCondition, temperatureRangeHigh, superscriptHigh, temperatureRangeLow, superscriptLow);
            }
            secondLineText.append(firstLineText);
            // Only the first index entry's details are appended after the weather line.
            if (indexBeans != null && !indexBeans.isEmpty()) {
                String dressIndex = indexBeans.get(0).getDetails();
                secondLineText.append(dressIndex);
            }
            weatherResult.setEnabled2(true);
            weatherResult.setFlagged(false);
            weatherResult.setLevel(conditionIcon);
            weatherResult.setName(cityName);
            weatherResult.setTitle(strTitle);
            weatherResult.setSummary(weatherCondition);
            // Example label: city "X", high "5" and low "-3" give "X " + "5" + splice + "-3" + the
            // temperature unit string + " " + the condition.
            temperatureRange = strTitle + context.getResources().getString(R.string.temperatrue);
            String strContent = cityName + " " + temperatureRange + " " + weatherCondition;
            weatherResult.setLabel(strContent);
            weatherResult.setHidden(hidden);
        }
        // The key carries the whole second-line text built by whichever branch ran.
        weatherResult.setKey(secondLineText.toString());
        LogUtils.logDebug(TAG, "mIsLocalOn:" + isLocalOn + ",mWeatherCondition:" + weatherCondition + ",mConditionIcon:" + conditionIcon
                + ",mTemperatureRange:" + temperatureRange);
        return weatherResult;
    }

    /**
     * True when there is no provider or getVersion returns anything but 1, the same test
     * loadWeatherInfo uses to enter its query path.
     */
    public boolean isLocationOff() {
        WeatherProvider weatherBase = this.weatherBase;
        if (weatherBase == null) {
            return true;
        }
        return weatherBase.getVersion() != 1;
    }
}
