// Stand-in for the phone maker's in-app upgrade SDK part: the install-on-exit button; the package is kept to be
// installed when the app exits.
package com.vivo.upgradelibrary.upmode.modeladapter;

public class ExitSetupCancelAction implements Runnable {
    private final String filePath;

    public ExitSetupCancelAction(UpgradeModeSlientDownloadExitSetup mode, String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void run() {
        UpgradeModeSlientDownloadExitSetup.exitSetupInstallPending = true;
        UpgradeModeSlientDownloadExitSetup.exitSetupFilePath = filePath;
    }
}
