// Stand-in for the phone maker's framework time-zone list: the countries with their cities and time
// zones, built from ICU data. Each location time zone gives one city (ICU's exemplar city, in the
// current language) under its country; a city's id is a number derived from its zone id, so it stays
// the same across languages and runs.
package com.vivo.framework.timezone;

import android.content.Context;
import android.icu.text.TimeZoneNames;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class TZManager {
    private static final TZManager INSTANCE = new TZManager();

    private Locale cachedLocale;
    private List<CountryTimezones> cachedList;

    public static TZManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<CountryTimezones> getCombinedTimezoneList(Context context) {
        Locale locale = Locale.getDefault();
        if (cachedList == null || !locale.equals(cachedLocale)) {
            cachedList = build(locale);
            cachedLocale = locale;
        }
        return cachedList;
    }

    private static List<CountryTimezones> build(Locale locale) {
        TimeZoneNames names = TimeZoneNames.getInstance(ULocale.forLocale(locale));
        Map<String, CountryTimezones> byRegion = new HashMap<>();
        List<CountryTimezones> result = new ArrayList<>();
        for (String zoneId : new TreeSet<>(TimeZone.getAvailableIDs(TimeZone.SystemTimeZoneType.CANONICAL_LOCATION, null, null))) {
            String region = TimeZone.getRegion(zoneId);
            String city = names.getExemplarLocationName(zoneId);
            if (city == null || city.isEmpty()) {
                continue;
            }
            CountryTimezones country = byRegion.get(region);
            if (country == null) {
                country = new CountryTimezones(new Locale("", region).getDisplayCountry(locale));
                byRegion.put(region, country);
                result.add(country);
            }
            List<City> cities = new ArrayList<>(1);
            cities.add(new City(cityId(zoneId), city));
            country.getIDCityMap().put(zoneId, cities);
        }
        return Collections.unmodifiableList(result);
    }

    private static String cityId(String zoneId) {
        return String.valueOf(zoneId.hashCode() & 0x7fffffff);
    }
}
