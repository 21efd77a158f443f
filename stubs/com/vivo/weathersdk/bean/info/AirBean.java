// Stand-in for the phone maker's weather SDK data bean: the air quality.
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class AirBean implements Serializable {
    private final int levelCode;
    private final String level;
    private final String aqi;
    private final String pm25;
    private final String mobileLink;

    public AirBean(int levelCode, String level, String aqi, String pm25, String mobileLink) {
        this.levelCode = levelCode;
        this.level = level;
        this.aqi = aqi;
        this.pm25 = pm25;
        this.mobileLink = mobileLink;
    }

    @Override
    public String toString() {
        return "AirBean{levelCode=" + levelCode + ", level=" + level + ", aqi=" + aqi + ", pm25=" + pm25 + "}";
    }
}
