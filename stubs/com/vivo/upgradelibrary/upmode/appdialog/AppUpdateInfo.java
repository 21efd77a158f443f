// Stand-in for the phone maker's upgrade SDK query result: what the update server answered.
package com.vivo.upgradelibrary.upmode.appdialog;

public class AppUpdateInfo {
    /** Server status code of the query; 0 when no server answered. */
    public int stat;
    public boolean needUpdate;
}
