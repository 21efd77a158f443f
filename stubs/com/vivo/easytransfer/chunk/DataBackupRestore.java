// Stand-in for the phone maker's phone-to-phone transfer SDK data chunk: the app's side of a backup
// or restore, driven by EasyTransferService. onInit picks the mode; the data moves through
// onRead/onWrite.
package com.vivo.easytransfer.chunk;

import android.content.Context;

public abstract class DataBackupRestore {
    public abstract boolean onInit(Context context, int mode);

    public abstract boolean onBackup(ProgressCallBack progressCallBack);

    public abstract boolean onRestore(ProgressCallBack progressCallBack);

    public abstract void onWrite(byte[] bytes, int off, int len);

    /** Fills bytes and returns how many were put in, or -1 when there is no more data. */
    public abstract int onRead(byte[] bytes);

    public void onWriteFinish(int code) {
    }

    public void onReadFinish(int code) {
    }

    public void onClose() {
    }

    /** No information of the asked type. */
    public String getInfo(int type) {
        return null;
    }

    public boolean setInfo(int type, String select) {
        return false;
    }
}
