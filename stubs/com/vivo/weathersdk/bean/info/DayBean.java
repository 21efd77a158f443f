// Stand-in for the phone maker's weather SDK data bean: one day of the forecast.
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class DayBean implements Serializable {
    private final String date;
    private final String week;
    private final String high;
    private final String low;
    private final String prob;
    private final String mobileLink;
    private final String condition;
    private final int icon;
    private final int newIcon;
    private final String sunrise;
    private final String sunset;
    private String moonrise = "";
    private String moonset = "";
    private String visibility = "";
    private String realFeelMin = "";
    private String realFeelMax = "";
    private int windDirCode;
    private int windPowerCode;
    private int uvIndexLevel;
    private String aqi = "";

    public DayBean(String date, String week, String high, String low, String prob, String mobileLink,
                   String condition, int icon, int newIcon, String sunrise, String sunset) {
        this.date = date;
        this.week = week;
        this.high = high;
        this.low = low;
        this.prob = prob;
        this.mobileLink = mobileLink;
        this.condition = condition;
        this.icon = icon;
        this.newIcon = newIcon;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    public DayBean(String date, String week, String high, String low, String prob, String mobileLink,
                   String condition, int icon, int newIcon, String sunrise, String sunset,
                   String moonrise, String moonset) {
        this(date, week, high, low, prob, mobileLink, condition, icon, newIcon, sunrise, sunset);
        this.moonrise = moonrise;
        this.moonset = moonset;
    }

    public DayBean(String date, String week, String high, String low, String prob, String mobileLink,
                   String condition, int icon, int newIcon, String sunrise, String sunset,
                   String moonrise, String moonset, String visibility) {
        this(date, week, high, low, prob, mobileLink, condition, icon, newIcon, sunrise, sunset, moonrise, moonset);
        this.visibility = visibility;
    }

    public DayBean(String date, String week, String high, String low, String prob, String mobileLink,
                   String condition, int icon, int newIcon, String sunrise, String sunset,
                   String moonrise, String moonset, String visibility, String realFeelMin,
                   String realFeelMax, int windDirCode, int windPowerCode, int uvIndexLevel, String aqi) {
        this(date, week, high, low, prob, mobileLink, condition, icon, newIcon, sunrise, sunset, moonrise, moonset, visibility);
        this.realFeelMin = realFeelMin;
        this.realFeelMax = realFeelMax;
        this.windDirCode = windDirCode;
        this.windPowerCode = windPowerCode;
        this.uvIndexLevel = uvIndexLevel;
        this.aqi = aqi;
    }

    /** The weather condition text. */
    public String getCondition() {
        return condition;
    }

    /** The low temperature. */
    public String getLow() {
        return low;
    }

    /** The condition icon. */
    public int getNewIcon() {
        return newIcon;
    }

    /** The high temperature. */
    public String getHigh() {
        return high;
    }

    @Override
    public String toString() {
        return "DayBean{date=" + date + ", week=" + week + ", high=" + high + ", low=" + low + ", prob=" + prob
                + ", condition=" + condition + ", icon=" + icon + ", newIcon=" + newIcon + ", sunrise=" + sunrise
                + ", sunset=" + sunset + ", moonrise=" + moonrise + ", moonset=" + moonset + ", visibility=" + visibility
                + ", realFeel=" + realFeelMin + "~" + realFeelMax + ", wind=" + windDirCode + "/" + windPowerCode
                + ", uv=" + uvIndexLevel + ", aqi=" + aqi + "}";
    }
}
