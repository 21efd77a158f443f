// Stand-in for the phone maker's in-app upgrade SDK part: keeps the progress of the download shown in the
// background (per mille).
package com.vivo.upgradelibrary.upmode;

import android.content.Context;

public class DownloadController {
    private static DownloadController sInstance;

    private int progress;

    public static synchronized DownloadController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadController();
        }
        return sInstance;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
