// Stand-in for the phone maker's in-app upgrade SDK part: the dialog's install button.
package com.vivo.upgradelibrary.upmode.modeladapter;

public class InstallClickAction implements Runnable {
    private final BaseUpgradeMode mode;
    private final String filePath;

    public InstallClickAction(BaseUpgradeMode mode, String filePath) {
        this.mode = mode;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        mode.installApk(filePath);
    }
}
