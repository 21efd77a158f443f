/*
 * An immutable city record that converts to and from two forms: a JSONObject for saving and a
 * Parcel for passing between components. Both paths carry the same five fields, and each reader
 * depends on its writer's layout. The JSON path uses the shared key constants. The Parcel path
 * depends on field order.
 */
package com.android.BBKClock.worldclock.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.LogUtils;

/**
 * One world-clock city: its id, display name, time zone id and the sort key the lists and the
 * index bar order by. Framework cities come from the system time zone list; the others keep the
 * id they were saved under.
 */
public class CityObject implements Parcelable {
    /**
     * Shared by toJSONObject and the JSON constructor; renaming one breaks reading saved data
     * written with the other.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_TIME_ZONE = "timezone";
    private static final String KEY_EN_NAME = "en_name";
    private static final String KEY_FRAMEWORK = "framework";

    private final String id;
    private final String cityName;
    private final String timeZone;
    private final String enName;
    private final boolean frameworkCity;

    public CityObject(String id, String cityName, String timeZone, String enName, boolean frameworkCity) {
        this.id = id;
        this.cityName = cityName;
        this.timeZone = timeZone;
        this.enName = enName;
        this.frameworkCity = frameworkCity;
    }

    public CityObject(String id, String cityName, String timeZone, String enName) {
        // Cities built without the flag are not framework cities.
        this(id, cityName, timeZone, enName, false);
    }

    /**
     * Reads a city written by toJSONObject.
     */
    public CityObject(JSONObject json) throws JSONException {
        // id, name and timezone are required, and getString throws JSONException if any is
        // missing. en_name and framework are optional and default to "" and false.
        this(json.getString(KEY_ID), json.getString(KEY_NAME), json.getString(KEY_TIME_ZONE),
                json.optString(KEY_EN_NAME, ""), json.optBoolean(KEY_FRAMEWORK, false));
    }

    protected CityObject(Parcel in) {
        // Arguments are evaluated left to right, so this reads id, name, time zone, English name,
        // then the flag, in writeToParcel's order.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() != 0);
    }

    public String getId() {
        return id;
    }

    /**
     * The id as a number, for list item ids. An id that is not a number gives its hash.
     */
    public long getLongId() {
        try {
            // For example, "123" gives 123 and "abc" gives "abc".hashCode(). A null id makes
            // parseLong throw, so null ends up as 0.
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return id == null ? 0 : id.hashCode();
        }
    }

    public String getCityName() {
        return cityName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getEnName() {
        return enName;
    }

    public boolean isFrameworkCity() {
        return frameworkCity;
    }

    /**
     * A failed put is logged and the partly filled object is still returned. A null enName leaves
     * its key out, which the JSON constructor turns back into "".
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ID, id);
            json.put(KEY_NAME, cityName);
            json.put(KEY_TIME_ZONE, timeZone);
            json.put(KEY_EN_NAME, enName);
            json.put(KEY_FRAMEWORK, frameworkCity);
        } catch (JSONException e) {
            LogUtils.logErrorTagged("CityObject", "toJSONObject error:" + e);
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cityName);
        dest.writeString(timeZone);
        dest.writeString(enName);
        // The flag is written as 1 or 0 and read back as not equal to 0.
        dest.writeInt(frameworkCity ? 1 : 0);
    }

    public static final Creator<CityObject> CREATOR = new Creator<CityObject>() {
        @Override
        public CityObject createFromParcel(Parcel in) {
            return new CityObject(in);
        }

        @Override
        public CityObject[] newArray(int size) {
            return new CityObject[size];
        }
    };

    @Override
    public String toString() {
        // Omits the English name and the framework flag.
        return "CityObject{id=" + id + ", name=" + cityName + ", timeZone=" + timeZone + "}";
    }
}
