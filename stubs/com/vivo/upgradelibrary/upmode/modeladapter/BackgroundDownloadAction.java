// Stand-in for the phone maker's in-app upgrade SDK part: the download-in-background button.
package com.vivo.upgradelibrary.upmode.modeladapter;

public class BackgroundDownloadAction implements Runnable {
    private final BaseUpgradeMode mode;

    public BackgroundDownloadAction(BaseUpgradeMode mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        mode.resumeDownloadInBackground();
    }
}
