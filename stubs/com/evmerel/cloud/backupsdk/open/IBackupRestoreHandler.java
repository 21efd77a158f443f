// Stand-in for the phone maker's cloud-backup SDK handler: the app's side of a cloud backup or restore.
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.AttachmentInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;

import java.util.List;

public interface IBackupRestoreHandler {
    void onGetConfigForBackup(BackupConfigCallback callback);

    void onGetSummaryForBackup(int modelId, BackupDataSummaryCallback callback);

    void onGetUploadAttachmentInBackup(int modelId, BackupAttachmentInfoCallback callback);

    void onInitBackup(int modelId, ResultCallBack callback);

    int onBackup(int modelId, byte[] data);

    void onGetConfigForRestore(int modelId, DataSummaryInfo summary, RestoreConfigCallback callback);

    void onGetDownloadAttachmentInRestore(int modelId, List<AttachmentInfo> attachList, RestoreAttachmentInfoCallback callback);

    void onInitRestore(int modelId, ResultCallBack callback);

    void onRestore(int modelId, byte[] data, int offset, int length);

    void onDataWriteAfterRestore(int modelId, ResultCallBack callback);
}
