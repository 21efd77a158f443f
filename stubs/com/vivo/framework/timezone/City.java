// Stand-in for the phone maker's framework time-zone city: a city name (in the current language)
// and its id.
package com.vivo.framework.timezone;

public class City {
    private final String cityID;
    private final String city;

    public City(String cityID, String city) {
        this.cityID = cityID;
        this.city = city;
    }

    public String getCityID() {
        return cityID;
    }

    public String getCity() {
        return city;
    }
}
