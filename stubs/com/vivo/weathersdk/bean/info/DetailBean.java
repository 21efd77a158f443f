// Stand-in for the phone maker's weather SDK data bean: today's details (sun, wind, humidity, pressure).
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class DetailBean implements Serializable {
    private final String sunrise;
    private final String sunset;
    private final String feelsLike;
    private final String humidity;
    private final String direction;
    private final String wind;
    private final int windPowerCode;
    private String pressure;
    private String moonrise = "";
    private String moonset = "";

    public DetailBean(String sunrise, String sunset, String feelsLike, String humidity, String direction,
                      String wind, int windPowerCode, String pressure) {
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.feelsLike = feelsLike;
        this.humidity = humidity;
        this.direction = direction;
        this.wind = wind;
        this.windPowerCode = windPowerCode;
        this.pressure = pressure;
    }

    public DetailBean(String sunrise, String sunset, String feelsLike, String humidity, String direction,
                      String wind, int windPowerCode, String pressure, String moonrise, String moonset) {
        this(sunrise, sunset, feelsLike, humidity, direction, wind, windPowerCode, pressure);
        this.moonrise = moonrise;
        this.moonset = moonset;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    @Override
    public String toString() {
        return "DetailBean{sunrise=" + sunrise + ", sunset=" + sunset + ", feelsLike=" + feelsLike + ", humidity=" + humidity
                + ", direction=" + direction + ", wind=" + wind + ", windPowerCode=" + windPowerCode
                + ", pressure=" + pressure + ", moonrise=" + moonrise + ", moonset=" + moonset + "}";
    }
}
