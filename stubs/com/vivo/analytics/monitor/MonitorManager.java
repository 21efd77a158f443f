// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: monitor events are dropped.
package com.vivo.analytics.monitor;

import android.content.Context;

import com.vivo.analytics.single.SingleEvent;

public class MonitorManager {
    private static final MonitorManager INSTANCE = new MonitorManager();

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void initAppId(String appId) {
    }

    public void start(String appId) {
    }

    public void delayMonitor(String appId, SingleEvent event) {
    }

    public void immediateMonitor(String appId, SingleEvent event) {
    }

    public void setUserTag(String tag) {
    }
}
