// Stand-in for the phone maker's carrier/region configuration (vgc) SDK. No carrier configuration is
// installed on this host, so every value asked for is its default.
package com.vivo.vgc.impl;

import android.content.ContentValues;

import java.util.List;

public class VgcSdkManagerImpl {
    /** No configuration package, so no version. */
    public String getVersion() {
        return null;
    }

    public boolean getBool(String cfgId, boolean defaultValue) {
        return defaultValue;
    }

    public int getInt(String cfgId, int defaultValue) {
        return defaultValue;
    }

    public String getString(String cfgId, String defaultValue) {
        return defaultValue;
    }

    public List<String> getStringList(String cfgId, List<String> defaultValue) {
        return defaultValue;
    }

    public String getFile(String cfgId, String defaultValue) {
        return defaultValue;
    }

    public ContentValues getContentValues(String cfgId, ContentValues defaultValue) {
        return defaultValue;
    }
}
