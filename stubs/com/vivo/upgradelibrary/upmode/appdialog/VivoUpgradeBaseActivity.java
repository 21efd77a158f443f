// Stand-in for the phone maker's in-app upgrade SDK part: the SDK's dialog activity, which isn't shown here.
package com.vivo.upgradelibrary.upmode.appdialog;

public class VivoUpgradeBaseActivity {
    public static boolean isShowing() {
        return false;
    }
}
