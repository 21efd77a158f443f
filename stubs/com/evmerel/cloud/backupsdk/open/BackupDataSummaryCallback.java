// Stand-in for the phone maker's cloud-backup SDK callback: takes the summary of the backup data.
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;

public interface BackupDataSummaryCallback {
    void onDataSummaryFinish(DataSummaryInfo info);
}
