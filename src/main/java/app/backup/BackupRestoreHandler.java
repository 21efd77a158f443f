/*
 * Serves the clock module's data to the cloud backup SDK as a byte stream and rebuilds it on
 * restore. register hands this object to the SDK singleton, which then calls back. For backup,
 * onGetSummaryForBackup builds and saves a JSON snapshot, onInitBackup loads the saved text into
 * backupData, and repeated onBackup calls copy it out in chunks using backupOffset. For restore,
 * onInitRestore opens restoreStream, each onRestore call appends a chunk, and
 * onDataWriteAfterRestore decodes the whole stream as UTF-8 JSON and passes it to
 * BackupRestoreUtils.restoreBackupData.
 */
package app.backup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;
import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;
import com.evmerel.cloud.backupsdk.commondatabean.data.AttachmentInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataCompatInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;
import com.evmerel.cloud.backupsdk.open.BBKCloudBackupSDK;
import com.evmerel.cloud.backupsdk.open.BackupAttachmentInfoCallback;
import com.evmerel.cloud.backupsdk.open.BackupConfigCallback;
import com.evmerel.cloud.backupsdk.open.BackupDataSummaryCallback;
import com.evmerel.cloud.backupsdk.open.IBackupRestoreHandler;
import com.evmerel.cloud.backupsdk.open.RestoreAttachmentInfoCallback;
import com.evmerel.cloud.backupsdk.open.RestoreConfigCallback;
import com.evmerel.cloud.backupsdk.open.ResultCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.compat.BackupRestoreUtils;
import app.util2.AppIdUtils;
import app.util2.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestoreHandler implements IBackupRestoreHandler {
    private static final String TAG = "BackupHandlerImpl";
    /**
     * The only module id this handler serves. For other ids, onBackup returns 0 and the restore
     * and init-backup calls leave the shared state alone.
     */
    private static final int SUB_MODULE_CLOCK_ID = 14;
    private static final String MODULE_CLOCK_TAG = "WP_CLOCK";
    private static final int SUPPORT_RESTORE = 1;
    private static final int APP_VERSION_CODE = 3;
    private static final int MODULE_CLOCK_RESOLVE_VERSION = 1000;
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 0;

    private final Context appContext;
    /**
     * Index of the next byte of backupData to send. onInitBackup sets it to 0, and onBackup sets
     * it back to 0 when the data ends or a copy fails.
     */
    private int backupOffset;
    /**
     * Snapshot bytes set by onInitBackup and read chunk by chunk in onBackup.
     */
    private byte[] backupData;
    /**
     * Collects restore chunks from onInitRestore or the first onRestore up to
     * onDataWriteAfterRestore, which sets it back to null.
     */
    private ByteArrayOutputStream restoreStream;

    public BackupRestoreHandler(Context context) {
        // Keeps the application context, so the handler holds no reference to a shorter-lived
        // context such as an Activity.
        appContext = context.getApplicationContext();
    }

    public void register() {
        BBKCloudBackupSDK.getInstance().registerDataHandler(this);
    }

    /**
     * Copies the next chunk of backupData into the SDK's buffer and returns how many bytes it
     * wrote, or -1 when there is nothing left. For example, 2500 bytes read through a 1024-byte
     * buffer give 1024, 1024 and 452, then -1 with the offset back at 0.
     */
    @Override
    public int onBackup(int modelId, byte[] data) {
        int length = 0;
        if (modelId == SUB_MODULE_CLOCK_ID) {
            if (backupData == null || backupData.length == 0) {
                LogUtils.logDebug(TAG, "onBackup no data bytes");
                backupOffset = 0;
                return -1;
            }
            // Reaching the end rewinds the offset, so a later backup round starts again from the
            // first byte.
            if (backupOffset >= backupData.length) {
                LogUtils.logDebug(TAG, "onBackup position is longer than data bytes");
                backupOffset = 0;
                return -1;
            }
            // A chunk never exceeds the caller's buffer.
            length = Math.min(data.length, backupData.length);
            try {
                int remainingLength = backupData.length - backupOffset;
                // The last chunk shrinks to what remains, so the copy never reads past the end of
                // backupData.
                if (remainingLength > 0 && remainingLength < length) {
                    length = remainingLength;
                } else if (remainingLength <= 0) {
                    return -1;
                }
                System.arraycopy(backupData, backupOffset, data, 0, length);
                backupOffset = backupOffset + length;
                LogUtils.logDebug(TAG, modelId + " onBackup length = " + length);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "onBackup error: " + e.getMessage());
                backupOffset = 0;
            }
        }
        return length;
    }

    /**
     * Joins the received chunks, parses them as a JSON object and applies it. Reports
     * RESULT_FAILED if no stream was opened or the text is not valid JSON, and RESULT_SUCCESS
     * otherwise. For other module ids the callback is not called.
     */
    @Override
    public void onDataWriteAfterRestore(int modelId, @NonNull ResultCallBack resultCallBack) {
        if (modelId == SUB_MODULE_CLOCK_ID) {
            String content;
            if (restoreStream == null) {
                LogUtils.logErrorTagged(TAG, "onDataWriteAfterRestore: mRestoreDataBytesBos is null");
                resultCallBack.onFinish(RESULT_FAILED);
                return;
            }
            byte[] restoreBytes = restoreStream.toByteArray();
            try {
                restoreStream.close();
            } catch (IOException e) {
                LogUtils.logErrorTagged(TAG, "onDataWriteAfterRestore:" + e.toString());
            }
            // Cleared before parsing, so even a failed parse leaves no stale bytes for the next
            // restore.
            restoreStream = null;
            content = new String(restoreBytes, StandardCharsets.UTF_8);
            LogUtils.logDebug(TAG, "onDataWriteAfterRestore: restore content: " + content);
            JSONObject restoreObj;
            try {
                restoreObj = new JSONObject(content);
                BackupRestoreUtils.restoreBackupData(appContext, restoreObj);
            } catch (JSONException e) {
                LogUtils.logErrorTagged(TAG, "onDataWriteAfterRestore:" + e.toString());
                resultCallBack.onFinish(RESULT_FAILED);
                return;
            }
            resultCallBack.onFinish(RESULT_SUCCESS);
        }
    }

    /**
     * Reports exactly one sub-module config, the clock module, with its id, tag, display name,
     * package and minimum version.
     */
    @Override
    public void onGetConfigForBackup(@NonNull BackupConfigCallback backupConfigCallback) {
        ArrayList<SubModuleBackupConfig> subModuleBackupConfigs = new ArrayList<>();
        SubModuleBackupConfig config = new SubModuleBackupConfig.Builder()
                .setModuleId(SUB_MODULE_CLOCK_ID)
                .setBizTag(MODULE_CLOCK_TAG)
                .setModuleName(appContext.getString(R.string.clock_item_clock))
                .setSupportCode(SUPPORT_RESTORE)
                .setPkgName(appContext.getPackageName())
                .setMinWholeVersion(APP_VERSION_CODE)
                .build();
        subModuleBackupConfigs.add(config);
        backupConfigCallback.onConfigFinish(subModuleBackupConfigs);
    }

    /**
     * Ignores modelId and the summary and always answers with the clock module's restore config.
     */
    @Override
    public void onGetConfigForRestore(int modelId, @NonNull DataSummaryInfo dataSummaryInfo, @NonNull RestoreConfigCallback restoreConfigCallback) {
        LogUtils.logDebug(TAG, "onGetConfigForRestore");
        SubModuleRestoreConfig config = new SubModuleRestoreConfig.Builder()
                .setModuleId(SUB_MODULE_CLOCK_ID)
                .setModuleName(appContext.getString(R.string.clock_item_clock))
                .setSupportCode(SUPPORT_RESTORE)
                .setMinWholeVersion(APP_VERSION_CODE)
                .build();
        restoreConfigCallback.onConfigFinish(config);
    }

    @Override
    public void onGetDownloadAttachmentInRestore(int modelId, @NonNull List<AttachmentInfo> attachList, @NonNull RestoreAttachmentInfoCallback restoreAttachInfoCallback) {
    }

    /**
     * Builds the JSON snapshot, saves its text with BackupRestoreUtils.saveBackupData and reports
     * its size and item count. onInitBackup later takes its bytes from
     * BackupRestoreUtils.getBackupData. For other module ids the snapshot is still built and
     * saved, but the callback receives null.
     */
    @Override
    public void onGetSummaryForBackup(int modelId, @NonNull BackupDataSummaryCallback backupDataSummaryCallback) {
        DataSummaryInfo dataSummaryInfo = null;
        JSONObject backupObj = BackupRestoreUtils.buildBackupData(appContext, false);
        BackupRestoreUtils.saveBackupData(appContext, backupObj.toString());
        // The size is counted in encoded bytes, not characters, so each non-ASCII character counts
        // as several bytes.
        int dataSize = backupObj.toString().getBytes().length;
        LogUtils.logDebug(TAG, "onGetSummaryForBackup = dataSize:" + dataSize + "backupData:" + backupObj);
        if (modelId == SUB_MODULE_CLOCK_ID) {
            // The same resolve version is declared both as the data's own version and as the
            // minimum needed to restore it.
            DataCompatInfo dataCompatInfo = new DataCompatInfo.Builder()
                    .setResolveVersion(MODULE_CLOCK_RESOLVE_VERSION)
                    .setMinRsvVerWhenRestore(MODULE_CLOCK_RESOLVE_VERSION)
                    .setAppVerCode(AppIdUtils.getVersionCode(appContext))
                    .build();
            dataSummaryInfo = new DataSummaryInfo.Builder()
                    .setModuleId(SUB_MODULE_CLOCK_ID)
                    .setHasAttachment(false)
                    .setDataCount(BackupRestoreUtils.getBackupItemCount())
                    .setDataSize(dataSize)
                    .setDataCompatInfo(dataCompatInfo)
                    .build();
        }
        backupDataSummaryCallback.onDataSummaryFinish(dataSummaryInfo);
    }

    @Override
    public void onGetUploadAttachmentInBackup(int modelId, @NonNull BackupAttachmentInfoCallback backupAttachmentInfoCallback) {
    }

    @Override
    public void onInitBackup(int modelId, @NonNull ResultCallBack resultCallBack) {
        if (modelId == SUB_MODULE_CLOCK_ID) {
            // Loads the saved snapshot and rewinds, so the following onBackup calls send it from
            // the start.
            backupData = BackupRestoreUtils.getBackupData(appContext).getBytes();
            backupOffset = 0;
        }
        resultCallBack.onFinish(RESULT_SUCCESS);
    }

    @Override
    public void onInitRestore(int modelId, @NonNull ResultCallBack resultCallBack) {
        // A fresh stream drops any bytes left from an earlier restore. Unlike the other calls,
        // this one does not check modelId.
        restoreStream = new ByteArrayOutputStream();
        resultCallBack.onFinish(RESULT_SUCCESS);
    }

    @Override
    public void onRestore(int modelId, byte[] data, int offset, int length) {
        if (modelId == SUB_MODULE_CLOCK_ID) {
            try {
                if (restoreStream == null) {
                    restoreStream = new ByteArrayOutputStream();
                }
                if (length != -1) {
                    restoreStream.write(data, offset, length);
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "onRestore error: " + e.getMessage());
            }
        }
    }
}
