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
    private String compareCityName;

    public static final Creator<BaseComSkillBean> CREATOR = new Creator<BaseComSkillBean>() {

        @Override
        public BaseComSkillBean createFromParcel(Parcel in) {
            return new BaseComSkillBean(in);
        }

        @Override
        public BaseComSkillBean[] newArray(int size) {
            return new BaseComSkillBean[size];
        }
    };

    public String getCityName() {
        return cityName;
    }

    public String getCompareCityName() {
        return compareCityName;
    }

}
