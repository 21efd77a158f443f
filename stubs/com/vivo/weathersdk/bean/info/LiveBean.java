// Stand-in for the phone maker's weather SDK data bean: the current conditions.
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class LiveBean implements Serializable {
    private final String condition;
    private final String temp;
    private final int icon;
    private final int background;
    private final String releaseTime;
    private final String mobileLink;
    private String lastHourTemp = "";
    private String currentDate = "";
    private String countryName = "";
    private int newBackground;
    private String updateTime = "";
    private int invalid;
    private String conditionCode = "";
    private int uvIndex;
    private final int newIcon;

    public LiveBean(String condition, String temp, int icon, int background, String releaseTime,
                    String mobileLink, int newIcon) {
        this.condition = condition;
        this.temp = temp;
        this.icon = icon;
        this.background = background;
        this.releaseTime = releaseTime;
        this.mobileLink = mobileLink;
        this.newIcon = newIcon;
    }

    public LiveBean(String condition, String temp, int icon, int background, String releaseTime,
                    String mobileLink, String lastHourTemp, String currentDate, String countryName,
                    int newBackground, String updateTime, int invalid, String conditionCode, int uvIndex,
                    int newIcon) {
        this(condition, temp, icon, background, releaseTime, mobileLink, newIcon);
        this.lastHourTemp = lastHourTemp;
        this.currentDate = currentDate;
        this.countryName = countryName;
        this.newBackground = newBackground;
        this.updateTime = updateTime;
        this.invalid = invalid;
        this.conditionCode = conditionCode;
        this.uvIndex = uvIndex;
    }

    /** The current condition text. */
    public String getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        return "LiveBean{condition=" + condition + ", temp=" + temp + ", icon=" + icon + ", newIcon=" + newIcon
                + ", background=" + background + "/" + newBackground + ", releaseTime=" + releaseTime
                + ", lastHourTemp=" + lastHourTemp + ", currentDate=" + currentDate + ", countryName=" + countryName
                + ", updateTime=" + updateTime + ", invalid=" + invalid + ", conditionCode=" + conditionCode
                + ", uvIndex=" + uvIndex + "}";
    }
}
