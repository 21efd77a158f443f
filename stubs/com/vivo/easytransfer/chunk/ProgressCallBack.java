// Stand-in for the phone maker's phone-to-phone transfer SDK progress callback.
package com.vivo.easytransfer.chunk;

public interface ProgressCallBack {
    void onStart(int code);

    void onProgressCount(long done, long total);

    void onProgressSize(long done, long total);

    void onFinish(int code);
}
