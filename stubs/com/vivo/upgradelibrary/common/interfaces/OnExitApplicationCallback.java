// Stand-in for the phone maker's upgrade SDK exit callback: called when a forced update asks the app to close.
package com.vivo.upgradelibrary.common.interfaces;

public interface OnExitApplicationCallback {
    void onExitApplication();
}
