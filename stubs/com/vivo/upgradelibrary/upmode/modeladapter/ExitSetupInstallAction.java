// Stand-in for the phone maker's in-app upgrade SDK part: the install-now button of the install-on-exit mode.
package com.vivo.upgradelibrary.upmode.modeladapter;

public class ExitSetupInstallAction implements Runnable {
    private final BaseUpgradeMode mode;
    private final String filePath;

    public ExitSetupInstallAction(BaseUpgradeMode mode, String filePath) {
        this.mode = mode;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        mode.installApk(filePath);
    }
}
