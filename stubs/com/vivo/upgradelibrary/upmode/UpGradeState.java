// Stand-in for the phone maker's in-app upgrade SDK part: why a silent update stopped.
package com.vivo.upgradelibrary.upmode;

public class UpGradeState {
    public static final int NONE = 0;
    public static final int CANCELED_WITH_NONE_NETWORK = 1;
    public static final int CANCELED_WITH_LOW_DISK = 2;
    public static final int CANCELED_WITH_DOWNLOAD_FAILED = 3;
    public static final int CANCELED_WITH_LOW_POWER = 4;
    public static final int CANCELED_WITH_WRITE_STORAGE_PERMISSION_DENIED = 5;
}
