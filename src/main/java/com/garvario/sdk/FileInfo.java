/*
 * Carries one backup file's data type code, path and checksum across Binder as a Parcelable.
 * writeToParcel writes the int and then the two strings, and the Parcel constructor,
 * readFromParcel and CREATOR all read them back in that same order, so any added field must sit at
 * the same position in all three.
 */
package com.garvario.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable {

    public int dataType;
    public String path;
    public String checksum;

    public FileInfo() {
    }

    public FileInfo(int dataType, String path, String checksum) {
        this.dataType = dataType;
        this.path = path;
        this.checksum = checksum;
    }

    /**
     * Reads fields in the order writeToParcel writes them; CREATOR uses this when a FileInfo list
     * is unmarshalled from a reply.
     */
    public FileInfo(Parcel in) {
        this.dataType = in.readInt();
        this.path = in.readString();
        this.checksum = in.readString();
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no field holds a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dataType);
        dest.writeString(this.path);
        dest.writeString(this.checksum);
    }

    /**
     * Refills an existing instance, using the same read order as the Parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        this.dataType = in.readInt();
        this.path = in.readString();
        this.checksum = in.readString();
    }

    @Override
    public String toString() {
        return "FileInfo{" +
               "dataType=" + dataType +
               ", path='" + path + '\'' +
               ", checksum='" + checksum + '\'' +
               '}';
    }
}
