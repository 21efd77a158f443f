/*
 * Parcelable carrying a ringing timer's name and time, both fixed at construction. writeToParcel
 * writes the name and then the time, and the Parcel constructor reads them back in that order.
 */
package com.android.BBKClock.timer.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 响铃计时器的bean
 *
 */
public class RingingTimerBean implements Parcelable {

    /**
     * The empty default is always overwritten by the constructor, so a null name stays null.
     */
    private String name = "";
    private long time;

    public RingingTimerBean(String name, long time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.time);
    }


    /**
     * Must read in writeToParcel's order: string first, then long.
     */
    protected RingingTimerBean(Parcel in) {
        this.name = in.readString();
        this.time = in.readLong();
    }

    public static final Parcelable.Creator<RingingTimerBean> CREATOR = new Parcelable.Creator<RingingTimerBean>() {
        @Override
        public RingingTimerBean createFromParcel(Parcel source) {
            return new RingingTimerBean(source);
        }

        @Override
        public RingingTimerBean[] newArray(int size) {
            return new RingingTimerBean[size];
        }
    };
}
