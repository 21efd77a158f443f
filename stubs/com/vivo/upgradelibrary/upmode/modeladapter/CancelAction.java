// Stand-in for the phone maker's in-app upgrade SDK part: the cancel button of a download that cannot go to the background.
package com.vivo.upgradelibrary.upmode.modeladapter;

public class CancelAction implements Runnable {
    private final BaseUpgradeMode mode;

    public CancelAction(BaseUpgradeMode mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        mode.onCancelDownloadTask();
    }
}
