// Stand-in for the phone maker's in-app upgrade SDK part: the app's top activity. The SDK tracks activities through
// its own lifecycle hooks, which aren't installed here, so none is known.
package com.vivo.upgradelibrary.utils;

import android.app.Activity;

public class ActivityUtils {
    public static Activity getTopActivity() {
        return null;
    }
}
