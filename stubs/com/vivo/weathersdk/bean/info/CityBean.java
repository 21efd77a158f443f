// Stand-in for the phone maker's weather SDK data bean: one city row of the weather app's provider.
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class CityBean implements Serializable {
    private final String areaId;
    private final String city;
    private final String timezone;
    private final boolean local;
    private final boolean recommend;
    private final boolean noticeMark;
    private final boolean widgetSelected;
    private final String countryCode;
    private final String parentId;
    private final String parentCity;
    private final String uvIndexUrl;
    private final String pm25Url;
    private final String addedFlag;
    private final int level;

    public CityBean(String areaId, String city, String timezone, boolean local, boolean recommend,
                    boolean noticeMark, boolean widgetSelected, String countryCode, String parentId,
                    String parentCity, String uvIndexUrl, String pm25Url, String addedFlag, int level) {
        this.areaId = areaId;
        this.city = city;
        this.timezone = timezone;
        this.local = local;
        this.recommend = recommend;
        this.noticeMark = noticeMark;
        this.widgetSelected = widgetSelected;
        this.countryCode = countryCode;
        this.parentId = parentId;
        this.parentCity = parentCity;
        this.uvIndexUrl = uvIndexUrl;
        this.pm25Url = pm25Url;
        this.addedFlag = addedFlag;
        this.level = level;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getCity() {
        return city;
    }

    /** Whether this is the located (current position) city. */
    public boolean isLocal() {
        return local;
    }

    @Override
    public String toString() {
        return "CityBean{areaId=" + areaId + ", city=" + city + ", timezone=" + timezone + ", local=" + local
                + ", recommend=" + recommend + ", countryCode=" + countryCode + ", parentCity=" + parentCity
                + ", addedFlag=" + addedFlag + ", level=" + level + "}";
    }
}
