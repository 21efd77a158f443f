// Stand-in for the phone maker's voice-assistant option: one choice the assistant offers, received
// as a Parcelable.
package com.vivo.agent.interact;

import android.os.Parcel;
import android.os.Parcelable;

public class Option implements Parcelable {
    private final CharSequence label;
    private final int index;

    public Option(CharSequence label, int index) {
        this.label = label;
        this.index = index;
    }

    protected Option(Parcel in) {
        label = in.readString();
        index = in.readInt();
    }

    public CharSequence getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label == null ? null : label.toString());
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };
}
