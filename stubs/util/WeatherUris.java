// Stand-in for the phone maker's weather SDK part: the content URIs of the weather app's data
// provider (package com.vivo.weather.provider).
package util;

import android.net.Uri;

public class WeatherUris {
    public static final String AUTHORITY = "com.vivo.weather.provider";

    public static final Uri CITY_URI = Uri.parse("content://" + AUTHORITY + "/city");
    public static final Uri FORECAST_URI = Uri.parse("content://" + AUTHORITY + "/forecast");
    public static final Uri HOUR_URI = Uri.parse("content://" + AUTHORITY + "/hour");
    public static final Uri ALERT_URI = Uri.parse("content://" + AUTHORITY + "/alert");
    public static final Uri AIR_URI = Uri.parse("content://" + AUTHORITY + "/air");
    public static final Uri INDEX_URI = Uri.parse("content://" + AUTHORITY + "/index");
    public static final Uri LBS_STATE_URI = Uri.parse("content://" + AUTHORITY + "/lbsstate");
}
