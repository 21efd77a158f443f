/*
 * Runs a fully silent upgrade: before download it checks storage permission and battery, then
 * starts the download with no dialogs or progress UI. Each failure or cancel records an
 * UpGradeState, clears the in-progress flag and leaves silent mode. When a download finishes or a
 * verified file already exists, the path and a ready flag are kept in static fields, so other code
 * can ask through the static methods whether to install, with a second battery check. The static
 * state is shared by every instance.
 */
package com.vivo.upgradelibrary.upmode.modeladapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.upmode.UpGradeState;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.StorageUtils;

public class UpgradeModeSlientDownloadAndInstall extends BaseUpgradeMode {

    /**
     * 安装文件是否准备就绪
     */
    private static boolean downloadReady = false;

    /**
     * Whether a download task is running.
     */
    private static boolean downloadInProgress = false;

    /**
     * 保存的上次安装文件的位置
     */
    private static String savedFilePath;

    public UpgradeModeSlientDownloadAndInstall(Context context, AppUpdateInfo updateInfo, int type) {
        super(context, updateInfo, type);
        // Turns off toasts through a builder-wide static, so the effect outlasts this instance.
        UpgradeModleBuilder.sToastEnabled = false;
    }

    /**
     * 无网状态,取消下载
     */
    @Override
    public final void onNoneNetwork() {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "handleNoneNetWork");
        // Each failure handler keeps the same order: record the reason, clear the flag, then leave
        // silent mode.
        setUpgradeState(UpGradeState.CANCELED_WITH_NONE_NETWORK);
        downloadInProgress = false;
        cancelSilentMode();
    }

    /**
     * 磁盘不足,取消下载
     * @param size 磁盘大小
     */
    @Override
    public final void onDownloadTaskLowDisk(long size) {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "onDownloadTaskLowDisk");
        setUpgradeState(UpGradeState.CANCELED_WITH_LOW_DISK);
        downloadInProgress = false;
        cancelSilentMode();
    }

    /**
     * 下载失败,取消下载
     * @param tryNums 失败次数
     */
    @Override
    public final void onDownloadTaskNetWorkFailed(int tryNums) {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "onDownloadTaskNetWorkFailed");
        setUpgradeState(UpGradeState.CANCELED_WITH_DOWNLOAD_FAILED);
        downloadInProgress = false;
        cancelSilentMode();
    }

    /**
     * 下载被取消
     */
    @Override
    public final void onDownloadTaskCanceled() {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "onDownloadTaskCanceled");
        // A cancel is recorded with the same download-failed state as a network failure.
        setUpgradeState(UpGradeState.CANCELED_WITH_DOWNLOAD_FAILED);
        downloadInProgress = false;
        cancelSilentMode();
    }

    /**
     * 准备就绪
     */
    @Override
    public final void onDownloadTaskPrepare() {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "onDownloadTaskPrepare");
    }

    /**
     * 进度更新
     * @param progress 进度
     */
    @Override
    public final void onDownloadTaskProgressUpdate(float progress) {

    }

    /**
     * 显示下载后的弹框
     * @param filePath 下载文件的路径
     */
    @Override
    protected final void showDialogAfterDownload(String filePath) {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "showDialogAfterDownload");
        // The file is kept for a later install instead of being shown in a dialog.
        finishSilentDownload();
        downloadReady = true;
        downloadInProgress = false;
        savedFilePath = filePath;
    }

    /**
     * 下载成功
     * @param filePath 下载文件的路径
     */
    @Override
    public final void onDownloadTaskSuccess(final String filePath) {
        super.onDownloadTaskSuccess(filePath);
        // Cleared only after the base success handling has run.
        downloadInProgress = false;
    }

    /**
     * 显示重复下载的提示框
     * @param filePath 下载文件的路径
     */
    @Override
    protected final void showExistingFileDialog(String filePath) {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "showDialogFileAlreadyExistsAfterCheck");
        // Unlike showDialogAfterDownload, downloadInProgress is left as it is here.
        finishSilentDownload();
        downloadReady = true;
        savedFilePath = filePath;
    }

    /**
     * Returns if a download task is in progress.
     * @return true if a download task is in progress, false otherwise.
     */
    public static boolean isDownloadInProgress() {
        return downloadInProgress;
    }

    /**
     * @return 下载文件的保存路径
     */
    public static String getSavedFilePath() {
        return savedFilePath;
    }

    /**
     * @return true if the update installation can be triggered now
     */
    public static boolean canInstallAfterDownload(Context context) {
        // Returns false when no file is ready; with a file ready but low battery it also records
        // CANCELED_WITH_LOW_POWER.
        if (downloadReady) {
            if (hasSufficientBattery(context)) {
                return true;
            } else {
                LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "low power now, cancel install");
                setUpgradeState(UpGradeState.CANCELED_WITH_LOW_POWER);
            }
        }
        return false;
    }

    private static boolean hasSufficientBattery(Context context) {
        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // Below level 30 the device must be charging or full: level 25 while charging passes,
        // level 25 on battery fails, and level 30 passes regardless.
        if (level < 30) {
            // plugged holds EXTRA_STATUS, the charge status, with -1 when absent.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            return (plugged == BatteryManager.BATTERY_STATUS_CHARGING) || (plugged == BatteryManager.BATTERY_STATUS_FULL);
        } else {
            return true;
        }
    }

    /**
     * 下载前弹框
     * @param updateReminder 是否更新提醒
     */
    @Override
    protected final void showDialogBeforeDownload(boolean updateReminder) {
        LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "showDialogBeforeDownload");
        // Permission is checked before battery; each refusal records its own state and nothing is
        // downloaded.
        if (StorageUtils.hasStoragePermission(context)) {
            if (hasSufficientBattery(context)) {
                LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "sufficient electricity, start download");
                startDownload(updateInfo);
                // Set after startDownload returns, so callers see a running task only once it was
                // requested.
                downloadInProgress = true;
            } else {
                LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "low power now, cancel download");
                setUpgradeState(UpGradeState.CANCELED_WITH_LOW_POWER);
            }
        } else {
            LogPrinter.print("UpgradeModeSlientDownloadAndInstall", "no storage permission, abort download");
            setUpgradeState(UpGradeState.CANCELED_WITH_WRITE_STORAGE_PERMISSION_DENIED);
        }
    }

    @Override
    protected final int getModeType() {
        return 8;
    }
}
