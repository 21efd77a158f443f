/*
 * Holds a city name and an optional second city name to compare with it. The service parses this
 * from the command's data string and reads both names through the getters; the Parcel form is the
 * two strings in order.
 */
package com.android.BBKClock.skill.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class SkillCityBean implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.cityName);
        dest.writeString(this.compareCityName);
    }

    private String cityName;
    /**
     * Only the hour-difference command reads this, as the city to compare with; the add-city
     * command ignores it.
     */
    private String compareCityName;

    /**
     * Builds the bean with the default constructor and sets the private fields directly. It reads
     * cityName before compareCityName, matching writeToParcel.
     */
    public static final Creator<SkillCityBean> CREATOR = new Creator<SkillCityBean>() {

        @Override
        public SkillCityBean createFromParcel(Parcel in) {
            SkillCityBean bean = new SkillCityBean();
            bean.cityName = in.readString();
            bean.compareCityName = in.readString();
            return bean;
        }

        @Override
        public SkillCityBean[] newArray(int size) {
            return new SkillCityBean[size];
        }
    };

    public String getCityName() {
        return cityName;
    }

    public String getCompareCityName() {
        return compareCityName;
    }

}
