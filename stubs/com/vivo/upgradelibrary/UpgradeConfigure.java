// Stand-in for the phone maker's upgrade SDK query configuration: the update mode flags of one query.
package com.vivo.upgradelibrary;

public class UpgradeConfigure {
    private final int mode;

    private UpgradeConfigure(int mode) {
        this.mode = mode;
    }

    public static UpgradeConfigure getConfigure(int mode) {
        return new UpgradeConfigure(mode);
    }

    public int getMode() {
        return mode;
    }
}
