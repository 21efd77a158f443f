// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: web pages get no reporting bridge.
package com.vivo.analytics.web;

public class V5WebJSManager {
    public void setWebview(com.vivo.v5.webkit.WebView webView) {
    }
}
