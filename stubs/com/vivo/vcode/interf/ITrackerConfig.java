// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: settings of the tracker that would record events.
package com.vivo.vcode.interf;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;

import java.util.ArrayList;

public interface ITrackerConfig {
    void init(long appId, long moduleAppId, Context context);

    void initByComponent(ModuleInfo moduleInfo);

    void setActivityDurationAutoStat(boolean enable);

    void setFirstLaunchEvent(ArrayList<String> events);

    void setSessionTimeoutMillis(long timeoutMillis);

    void setTrackerEnable(boolean enable);
}
