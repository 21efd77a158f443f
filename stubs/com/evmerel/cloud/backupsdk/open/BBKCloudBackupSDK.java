// Stand-in for the phone maker's cloud-backup SDK entry point. No cloud account can be signed in
// here, so the registered handler is kept but no backup or restore is ever started.
package com.evmerel.cloud.backupsdk.open;

public class BBKCloudBackupSDK {
    private static final BBKCloudBackupSDK INSTANCE = new BBKCloudBackupSDK();

    private IBackupRestoreHandler handler;

    public static BBKCloudBackupSDK getInstance() {
        return INSTANCE;
    }

    public void registerDataHandler(IBackupRestoreHandler handler) {
        this.handler = handler;
    }

    public boolean isSignedIn() {
        return false;
    }
}
