/*
 * Holds one trace log entry: module id, event id, params, a separate pierce-params map and a start
 * time set at creation. Only the constructor copies params; the setters store maps by reference.
 */
package com.vivo.vcode.bean;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 链路日志
 */
@Keep
public class TraceEvent {
    private String mModuleId;
    private String mEventId;
    private Map<String, String> mParams;
    private Map<String, String> mPierceParams;
    private long mStartTime;

    public TraceEvent(String eventId, Map<String, String> params) {
        this(null, eventId, params);
    }

    /**
     * Start time is taken after params are assigned and is not checked; setStartTime may later
     * replace it.
     */
    public TraceEvent(String moduleId, String eventId, Map<String, String> params) {
        this.mModuleId = moduleId;
        this.mEventId = eventId;
        assignmentParams(params);
        this.mStartTime = System.currentTimeMillis();
    }

    /**
     * Leaves both ids and both maps null until the setters fill them.
     */
    public TraceEvent() {
        this.mStartTime = System.currentTimeMillis();
    }

    private void assignmentParams(Map<String, String> params) {
        // Null or empty params leave mParams null instead of holding an empty map.
        if (params != null && !params.isEmpty()) {
            this.mParams = new HashMap(params);
        }
    }

    public String getEventId() {
        return this.mEventId;
    }

    public String getModuleId() {
        return this.mModuleId;
    }

    public Map<String, String> getParams() {
        return this.mParams;
    }

    public Map<String, String> getPierceParams() {
        return this.mPierceParams;
    }

    public long getStartTime() {
        return this.mStartTime;
    }

    public void setEventId(String eventId) {
        this.mEventId = eventId;
    }

    public void setModuleId(String moduleId) {
        this.mModuleId = moduleId;
    }

    public void setParams(Map<String, String> params) {
        this.mParams = params;
    }

    public void setPierceParams(Map<String, String> pierceParams) {
        this.mPierceParams = pierceParams;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public String toString() {
        return "TraceEvent{mModuleId='" + this.mModuleId + '\'' + ", mEventId='" + this.mEventId + '\'' + ", mParams=" + this.mParams + ", mPierceParams=" + this.mPierceParams + ", mStartTime=" + this.mStartTime + '}';
    }
}
