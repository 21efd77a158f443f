// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: the event queue
// takes events and drops them; trace ids and pierce parameters would come from the server, so the
// callbacks are never called.
package com.vivo.analytics.core;

import android.content.Context;

import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.analytics.listener.UploadErrorListener;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import java.util.List;

public class AnalyticsMessages {
    private static final AnalyticsMessages INSTANCE = new AnalyticsMessages();

    public static AnalyticsMessages getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void initAppId(String appId) {
    }

    public void start() {
    }

    public void startForAppId(String appId) {
    }

    public void enqueueDelayEvent(String appId, SingleEvent event) {
    }

    public void enqueueImmediateEvent(String appId, SingleEvent event) {
    }

    public void enqueueTrace(String appId, List<TraceEvent> events, int reportType) {
    }

    public void setUserTag(String tag) {
    }

    public void reportNow(String appId) {
    }

    public void exit() {
    }

    public void setOnUploadErrorListener(UploadErrorListener listener) {
    }

    public void requestPierceParams(PierceParamsCallback callback) {
    }

    public void requestTraceId(TraceIdCallback callback) {
    }

    public void popTraceEvent(String taskId) {
    }

    public void cacheTraceEvent(String taskId, String lastId) {
    }
}
