// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: the context the SDK runs with.
package com.vivo.vcodeimpl;

import android.content.Context;

import com.vivo.vcode.fbe.DirectBootCompat;

public class TrackerConfigImpl {
    private static final TrackerConfigImpl INSTANCE = new TrackerConfigImpl();

    public static TrackerConfigImpl getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return DirectBootCompat.getGlobalContext();
    }
}
