// Stand-in for the phone maker's browser-engine WebView; here the system WebView.
package com.vivo.v5.webkit;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
