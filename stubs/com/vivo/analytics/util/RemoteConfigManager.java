// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: the server's settings can't be fetched, so none are kept.
package com.vivo.analytics.util;

import android.content.Context;

public class RemoteConfigManager {
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    public void updateConfig(Context context, String appId) {
    }

    public void setConfigTime(Context context, String appId, long configTime) {
    }
}
