/*
 * Runs a silent download whose install is offered only when a file already exists: that case shows
 * a dialog with install now and install on exit. Download starts only with storage permission;
 * prepare, progress and completion callbacks only log, and each failure or cancel just leaves
 * silent mode without recording a state. The static pending flag and file path are public and also
 * readable through static getters; nothing in this class writes them.
 */
package com.vivo.upgradelibrary.upmode.modeladapter;

import android.content.Context;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.upmode.appdialog.AppDialogBuilder;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ApkInstaller;
import com.vivo.upgradelibrary.utils.StorageUtils;

/**
 * @Summary: 静默模式下载，退出安装
 */
public class UpgradeModeSlientDownloadExitSetup extends BaseUpgradeMode {

    public static boolean exitSetupInstallPending = false;
    public static String exitSetupFilePath = null;

    public static boolean isExitSetupInstallPending() {
        return exitSetupInstallPending;
    }

    public static String getExitSetupFilePath() {
        return exitSetupFilePath;
    }

    public UpgradeModeSlientDownloadExitSetup(Context context, AppUpdateInfo updateInfo, int type) {
        super(context, updateInfo, type);
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup", "UpgradeModeSlientDownloadExitSetup constructor");
    }

    @Override
    public final void onNoneNetwork() {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup", "handleNoneNetWork()");
        // Failures record no UpGradeState and only leave silent mode.
        cancelSilentMode();
    }

    @Override
    public final void onDownloadTaskLowDisk(long size) {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup", "onDownloadTaskLowDisk() size: ", size);
        cancelSilentMode();
    }

    @Override
    public final void onDownloadTaskNetWorkFailed(int tryNums) {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup", "onDownloadTaskNetWorkFailed() trynums: ", tryNums);
        cancelSilentMode();
    }

    @Override
    public final void onDownloadTaskCanceled() {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup", "onDownloadTaskCanceled()");
        cancelSilentMode();
    }

    @Override
    public final void onDownloadTaskPrepare() {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup", "onDownloadTaskPrepare() do nothing");
    }

    @Override
    public final void onDownloadTaskProgressUpdate(float progress) {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup", "onDownloadTaskProgressUpdate() do nothing, progress: ", progress);
    }

    @Override
    protected final void showDialogAfterDownload(String filePath) {
        // A finished download shows nothing in this mode.
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup", "showDialogAfterDownload do nothing");
    }

    @Override
    protected final void showExistingFileDialog(String filePath) {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup", "showDialogFileAlreadyExistsAfterCheck", filePath);
        AppDialogBuilder builder = createDialog(true);
        builder.addItem(8, getString("本地新版本"));
        builder.addItem(6, getString("本地检测到新版本"));
        builder.addItem(1, getString("立即安装"));
        builder.addItem(3, getString("退出时安装"));
        // Both buttons carry actions for filePath, with 7 as first argument, the same value
        // getModeType returns.
        builder.addItem(1, new BaseUpgradeMode.ButtonAction(new ExitSetupInstallAction(this, filePath), 7, 1));
        builder.addItem(3, new BaseUpgradeMode.ButtonAction(new ExitSetupCancelAction(this, filePath), 7, 5));
        // Unlike the normal mode, the dialog is built here and then shown at once.
        builder.build();
        showDialogNow(builder);
    }

    @Override
    protected final void showDialogBeforeDownload(boolean updateReminder) {
        LogPrinter.print("UpgradeModeSlientDownloadExitSetup", "showDialogBeforeDownload");
        // Without permission it only logs; no state is set and silent mode is not left.
        if (StorageUtils.hasStoragePermission(context)) {
            startDownload(updateInfo);
        } else {
            LogPrinter.print("UpgradeModeSlientDownloadExitSetup", "UpgradeModeSlientDownloadExitSetup silent download, no storage permission, abort download.");
        }
    }

    @Override
    protected final int getModeType() {
        return 7;
    }

    /**
     * 安装
     */
    @Override
    protected final boolean installApk(String filePath) {
        // The base call runs first; the returned value is the installer result.
        super.installApk(filePath);
        return ApkInstaller.install(context, filePath);
    }
}
