// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here.
package com.vivo.analytics.util;

import android.content.Context;

public class AppInfoManager {
    private static final AppInfoManager INSTANCE = new AppInfoManager();

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
