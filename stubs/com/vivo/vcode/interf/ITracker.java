// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: the tracker that would record events.
package com.vivo.vcode.interf;

import android.content.ComponentName;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

public interface ITracker extends IKillProcess {
    void manualReport();

    void onAccountSignIn(String id, int type, long timeStamp, long uptimeMillis, long elapsedRealtime);

    void onAccountSignOut(long timeStamp, long uptimeMillis, long elapsedRealtime);

    void onDataEvent(DataEvent event);

    void onExit();

    void onPause(ComponentName component, long timeStamp, long uptimeMillis);

    void onResume(ComponentName component, long timeStamp, long uptimeMillis);

    void onSingleEvent(SingleEvent event);

    void onTraceEvent(TraceEvent event);

    void setUserTag(String tag);

    void registerWebview(android.webkit.WebView webView);

    void registerWebView(com.vivo.v5.webkit.WebView webView);
}
