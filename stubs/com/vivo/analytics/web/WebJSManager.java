// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: web pages get no reporting bridge.
package com.vivo.analytics.web;

public class WebJSManager {
    public void setWebview(android.webkit.WebView webView) {
    }
}
