// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: the app ids the
// caller registered and the default one.
package com.vivo.analytics.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppIdManager {
    private static final Map<String, String> sAppKeys = new ConcurrentHashMap<>();
    private static volatile String sAppId;

    public static void init(Context context) {
    }

    public static String getAppId() {
        return sAppId;
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static void registerAppId(String appId, String appKey) {
        sAppKeys.put(appId, appKey == null ? "" : appKey);
    }

    public static boolean isAppIdInitialized(String appId) {
        return appId != null && sAppKeys.containsKey(appId);
    }

    public static List<String> getAppIdList() {
        return new ArrayList<>(sAppKeys.keySet());
    }
}
