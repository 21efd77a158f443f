// Stand-in for the phone maker's cloud-backup SDK callback: takes the result code of a step.
package com.evmerel.cloud.backupsdk.open;

public interface ResultCallBack {
    void onFinish(int result);
}
