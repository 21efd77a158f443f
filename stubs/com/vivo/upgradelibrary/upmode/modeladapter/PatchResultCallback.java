// Stand-in for the phone maker's in-app upgrade SDK part: installs the package built from a patch, or reports that
// the download failed.
package com.vivo.upgradelibrary.upmode.modeladapter;

import com.vivo.upgradelibrary.upmode.PatchApplier;

public class PatchResultCallback implements PatchApplier.ResultCallback {
    private final BaseUpgradeMode mode;

    public PatchResultCallback(BaseUpgradeMode mode) {
        this.mode = mode;
    }

    @Override
    public void onPatchResult(boolean success, String apkPath) {
        if (success) {
            mode.showDialogAfterDownload(apkPath);
        } else {
            mode.showDownloadFailed(false);
        }
    }
}
