/*
 * Describes one module by module id, version code and name, package name and type, and can cross
 * process boundaries as a Parcelable. Identity is module id plus version code: equals and hashCode
 * use only those two fields, so infos that differ only in package, version name or type compare
 * equal. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.vivo.vcode.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * 模块信息
 */
@Keep
public class ModuleInfo implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor, which reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<ModuleInfo> CREATOR = new Creator<ModuleInfo>() {
        @Override
        public ModuleInfo createFromParcel(Parcel in) {
            return new ModuleInfo(in);
        }

        @Override
        public ModuleInfo[] newArray(int size) {
            return new ModuleInfo[size];
        }
    };
    /**
     * Type codes 1 to 5 for the type field; this class never checks that type holds one of them.
     */
    public static final int TYPE_FRAMEWORK = 3;
    public static final int TYPE_KERNEL = 5;
    public static final int TYPE_NATIVE = 4;
    public static final int TYPE_NET = 1;
    public static final int TYPE_NO_NET = 2;
    private String moduleId;
    private String pkgName;
    private int type;
    private String versionCode;
    private String versionName;

    public ModuleInfo(String moduleId, String versionCode, String versionName, String pkgName, int type) {
        this.moduleId = moduleId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.pkgName = pkgName;
        this.type = type;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ModuleInfo)) {
            // For other objects this falls back to identity equality, which is false here because
            // o is not a ModuleInfo.
            return super.equals(o);
        }
        ModuleInfo info = (ModuleInfo) o;
        // TextUtils.equals treats two nulls as equal, so infos with both module ids null and equal
        // version codes match.
        return TextUtils.equals(this.moduleId, info.moduleId) && TextUtils.equals(this.versionCode, info.versionCode);
    }

    public int hashCode() {
        // Uses the same two fields as equals with null mapped to 0; e.g. moduleId "a" and
        // versionCode null give 31 * 97 + 0 = 3007.
        int result = this.moduleId != null ? this.moduleId.hashCode() : 0;
        return 31 * result + (this.versionCode != null ? this.versionCode.hashCode() : 0);
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public int getType() {
        return this.type;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setModuleId(String modelId) {
        this.moduleId = modelId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String toString() {
        return "ModuleInfo[moduleId = " + this.moduleId + ", vc = " + this.versionCode + ", vn = " + this.versionName + ", pkgName = " + this.pkgName + ", type = " + this.type;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order is moduleId, versionCode, versionName, pkgName, type; changing it here without
     * changing the Parcel constructor would assign fields wrongly.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.moduleId);
        dest.writeString(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.pkgName);
        dest.writeInt(this.type);
    }

    protected ModuleInfo(Parcel in) {
        this.moduleId = in.readString();
        this.versionCode = in.readString();
        this.versionName = in.readString();
        this.pkgName = in.readString();
        this.type = in.readInt();
    }
}
