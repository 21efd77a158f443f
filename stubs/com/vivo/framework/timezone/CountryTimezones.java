// Stand-in for the phone maker's framework country entry: a country name (in the current language)
// and its cities, keyed by time zone id.
package com.vivo.framework.timezone;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CountryTimezones {
    private final String country;
    private final Map<String, List<City>> idCityMap = new LinkedHashMap<>();

    public CountryTimezones(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public Map<String, List<City>> getIDCityMap() {
        return idCityMap;
    }
}
