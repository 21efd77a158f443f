// Stand-in for the phone maker's cloud-backup SDK callback: takes the sub-modules the app backs up.
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;

import java.util.List;

public interface BackupConfigCallback {
    void onConfigFinish(List<SubModuleBackupConfig> configs);
}
