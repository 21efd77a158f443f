/*
 * Wraps one long hour difference between two cities so the service can encode it as JSON reply
 * data. The Parcel form is that single long.
 */
package com.android.BBKClock.skill.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class SkillHourDiffBean implements Parcelable {

    /**
     * Holds whatever getWorldCityTime returned, unchanged, and is 0 until setHourDiff is called.
     */
    private long hourDiff;

    public SkillHourDiffBean() {
    }

    public void setHourDiff(long hourDiff) {
        this.hourDiff = hourDiff;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(this.hourDiff);
    }

    public static final Creator<SkillHourDiffBean> CREATOR = new Creator<SkillHourDiffBean>() {
        @Override
        public SkillHourDiffBean createFromParcel(Parcel in) {
            return new SkillHourDiffBean(in);
        }

        @Override
        public SkillHourDiffBean[] newArray(int size) {
            return new SkillHourDiffBean[size];
        }
    };

    /**
     * Reads back the single long written by writeToParcel.
     */
    protected SkillHourDiffBean(Parcel in) {
        this.hourDiff = in.readLong();
    }

}
