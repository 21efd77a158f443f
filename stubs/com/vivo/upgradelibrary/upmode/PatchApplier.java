// Stand-in for the phone maker's in-app upgrade SDK part: builds the new package from the installed one and a
// downloaded patch. The SDK's patch tool isn't here, so applying reports failure.
package com.vivo.upgradelibrary.upmode;

public class PatchApplier {
    public enum PatchType {
        DEFAULT
    }

    /** Told whether the new package was built, and where. */
    public interface ResultCallback {
        void onPatchResult(boolean success, String apkPath);
    }

    private final PatchType type;
    private ResultCallback callback;

    public PatchApplier(PatchType type) {
        this.type = type;
    }

    public void setResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void apply(String patchPath, String md5, String patchSize, String sourceApkPath) {
        if (callback != null) {
            callback.onPatchResult(false, null);
        }
    }
}
