/*
 * Holds an incoming command name and its raw data string. Gson fills it from the command JSON, and
 * the Parcelable methods write and read the two strings in a fixed order, command first.
 */
package com.android.BBKClock.skill.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class BaseComSkillBean implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.command);
        dest.writeString(this.data);
    }

    /**
     * Either field may be null when the JSON lacks that key, so the service checks data for null
     * before parsing it as a nested JSON string.
     */
    private String command;
    private String data;

    public String getCommand() {
        return command;
    }

    public String getData() {
        return data;
    }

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

    /**
     * Must read command before data to match writeToParcel, or the two fields would be swapped.
     */
    protected BaseComSkillBean(Parcel in) {
        this.command = in.readString();
        this.data = in.readString();
    }
}
