// Stand-in for the phone maker's in-app upgrade SDK part: hands a downloaded package to the system installer.
// That needs the SDK's file provider, which this app doesn't declare, so nothing is installed.
package com.vivo.upgradelibrary.utils;

import android.content.Context;

public class ApkInstaller {
    public static boolean install(Context context, String apkPath) {
        return false;
    }
}
