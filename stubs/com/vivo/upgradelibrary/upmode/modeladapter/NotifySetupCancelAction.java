// Stand-in for the phone maker's in-app upgrade SDK part: the later button of the notify mode; it may ask again.
package com.vivo.upgradelibrary.upmode.modeladapter;

public class NotifySetupCancelAction implements Runnable {
    public NotifySetupCancelAction(UpgradeModeSlientDownloadNotifySetup mode) {
    }

    @Override
    public void run() {
        UpgradeModeSlientDownloadNotifySetup.resetNotifyReady();
    }
}
