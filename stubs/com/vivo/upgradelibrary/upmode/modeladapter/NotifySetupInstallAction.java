// Stand-in for the phone maker's in-app upgrade SDK part: the install button of the notify mode.
package com.vivo.upgradelibrary.upmode.modeladapter;

public class NotifySetupInstallAction implements Runnable {
    private final BaseUpgradeMode mode;
    private final String filePath;

    public NotifySetupInstallAction(BaseUpgradeMode mode, String filePath) {
        this.mode = mode;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        mode.installApk(filePath);
    }
}
