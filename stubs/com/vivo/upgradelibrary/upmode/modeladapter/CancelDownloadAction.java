// Stand-in for the phone maker's in-app upgrade SDK part: the cancel-download button.
package com.vivo.upgradelibrary.upmode.modeladapter;

public class CancelDownloadAction implements Runnable {
    private final BaseUpgradeMode mode;

    public CancelDownloadAction(BaseUpgradeMode mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        mode.onCancelDownloadTask();
    }
}
