// Stand-in for the phone maker's in-app upgrade SDK part: what the update server answered to a query.
package com.vivo.upgradelibrary.upmode.appdialog;

public class AppUpdateInfo {
    /** Server status code of the query; 0 when no server answered. */
    public int stat;
    public boolean needUpdate;
    /** The server requires this update. */
    public boolean ensureUpdate;
    public String md5;
    public PatchProperties patchProperties;

    /** The differential patch offered instead of the whole package. */
    public static class PatchProperties {
        public long size;
    }
}
