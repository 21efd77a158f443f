/*
 * Parcelable holder for eight optional strings of extended accessibility data. writeToParcel and
 * the Parcel constructor handle the fields in the same order, since a Parcel is read back by
 * position. @Keep stops code shrinking from removing or renaming the class or its fields.
 */
package com.android.BBKClock.timer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class AccessbilityInfoEx implements Parcelable {
    public String icon;
    public String content;
    public String progressValue;
    public String subText;
    public String subImage;
    public String subImageList;
    public String progressContent;
    public String image;


    public AccessbilityInfoEx() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be made in the Parcel constructor as well.
        dest.writeString(this.icon);
        dest.writeString(this.content);
        dest.writeString(this.progressValue);
        dest.writeString(this.subText);
        dest.writeString(this.subImage);
        dest.writeString(this.subImageList);
        dest.writeString(this.progressContent);
        dest.writeString(this.image);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; any mismatch shifts every later field.
     */
    protected AccessbilityInfoEx(Parcel in) {
        this.icon = in.readString();
        this.content = in.readString();
        this.progressValue = in.readString();
        this.subText = in.readString();
        this.subImage = in.readString();
        this.subImageList = in.readString();
        this.progressContent = in.readString();
        this.image = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<AccessbilityInfoEx> CREATOR = new Creator<AccessbilityInfoEx>() {
        @Override
        public AccessbilityInfoEx createFromParcel(Parcel source) {
            return new AccessbilityInfoEx(source);
        }

        @Override
        public AccessbilityInfoEx[] newArray(int size) {
            return new AccessbilityInfoEx[size];
        }
    };
}
