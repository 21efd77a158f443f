/*
 * Carries one integer city id through a Parcel. The service fills it after adding a world city and
 * turns it into JSON for the reply.
 */
package com.android.BBKClock.skill.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AddWordCityBean implements Parcelable {

    /**
     * Stays 0 until setCityId is called. It is written and read as a single int.
     */
    private int cityId;

    public AddWordCityBean() {
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.cityId);
    }

    public static final Creator<AddWordCityBean> CREATOR = new Creator<AddWordCityBean>() {
        @Override
        public AddWordCityBean createFromParcel(Parcel in) {
            return new AddWordCityBean(in);
        }

        @Override
        public AddWordCityBean[] newArray(int size) {
            return new AddWordCityBean[size];
        }
    };

    /**
     * Reads the one int in the same position writeToParcel wrote it, so any field added later must
     * be read here in the same order.
     */
    protected AddWordCityBean(Parcel in) {
        this.cityId = in.readInt();

    }
}
