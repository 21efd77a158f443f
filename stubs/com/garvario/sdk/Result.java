// Stand-in for the phone maker's transfer SDK result parcel: the outcome of a restore step, sent to
// the transfer app.
package com.garvario.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class Result implements Parcelable {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = -1;

    public int code;
    public String message;

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    protected Result(Parcel in) {
        code = in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
