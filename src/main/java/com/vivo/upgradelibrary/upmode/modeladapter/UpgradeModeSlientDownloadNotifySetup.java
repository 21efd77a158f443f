/*
 * Runs a silent download that ends in an install dialog, guarded by a static ready flag so only
 * one silent run proceeds at a time. doCheckBeforeDownload clears the flag and goes on only if it
 * was set; the cancel, failure, missing-permission and finished-download paths set it back. Before
 * showing anything, the base cancelSilentMode is called, and a true result means nothing is shown.
 * While the install dialog is up the flag stays cleared until resetNotifyReady or a cancel path
 * sets it.
 */
package com.vivo.upgradelibrary.upmode.modeladapter;

import android.content.Context;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.upmode.appdialog.AppDialogBuilder;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ApkInstaller;
import com.vivo.upgradelibrary.utils.StorageUtils;

/**
 *@Summary: 静默下载，通知安装
 */
public class UpgradeModeSlientDownloadNotifySetup extends BaseUpgradeMode {
    /**
     * Starts true so the first check goes ahead.
     */
    private static boolean notifySetupReady = true;

    public UpgradeModeSlientDownloadNotifySetup(Context context, AppUpdateInfo updateInfo, int type) {
        super(context, updateInfo, type);
        LogPrinter.print("UpgradeModeSlientDownloadNotifySetup", "UpgradeModeSlientDownloadNotifySetup constructor");
    }

    /**
     * 下载前检查,如果上次静默流程仍在进行，不做任何处理
     */
    @Override
    protected final void doCheckBeforeDownload() {
        if (!notifySetupReady) {
            LogPrinter.print("UpgradeModeSlientDownloadNotifySetup", "doCheckBeforeDownload", "former slient progress is still going, return");
        } else {
            // Cleared before the base check runs, so a second call during that check returns
            // early.
            notifySetupReady = false;
            super.doCheckBeforeDownload();
        }
    }

    /**
     * 显示重复下载的提示框
     */
    @Override
    protected final void showExistingFileDialog(String filePath) {
        LogPrinter.print("UpgradeModeSlientDownloadNotifySetup", "showDialogFileAlreadyExistsAfterCheck", filePath);
        // Calls the base method directly, skipping this class's override, so the true branch
        // resets the flag itself.
        if (super.cancelSilentMode()) { //判断是否取消了静默安装
            notifySetupReady = true;
            LogPrinter.print("UpgradeModeSlientDownloadNotifySetup", "showDialogFileAlreadyExistsAfterCheck", "slient download mode has been canceled");
        } else {
            AppDialogBuilder builder = createDialog(true);
            builder.addItem(8, getString("本地新版本"));
            builder.addItem(6, getString("本地检测到新版本"));
            builder.addItem(1, getString("安装"));
            builder.addItem(3, getString("下次再说"));
            // Both actions take 2 as first argument, the same value getModeType returns.
            builder.addItem(1, new BaseUpgradeMode.ButtonAction(new NotifySetupInstallAction(this, filePath), 2, 1));
            builder.addItem(3, new BaseUpgradeMode.ButtonAction(new NotifySetupCancelAction(this), 2, 5));
            // The flag stays cleared while this dialog is shown.
            showDialogNow(builder);
        }
    }

    /**
     * 下载前弹框
     */
    @Override
    protected final void showDialogBeforeDownload(boolean updateReminder) {
        if (super.cancelSilentMode()) { //判断是否取消了静默安装
            notifySetupReady = true;
            LogPrinter.print("UpgradeModeSlientDownloadNotifySetup", "showDialogBeforeDownload", "slient download mode has been canceled");
        } else {
            if (StorageUtils.hasStoragePermission(context)) {
                startDownload(updateInfo);
            } else {
                LogPrinter.print("UpgradeModeSlientDownloadNotifySetup", "silent download, no storage permission, abort download.");
                // Without permission the flag is reset so a later check can start again.
                notifySetupReady = true;
            }
        }
    }

    @Override
    protected final int getModeType() {
        return 2;
    }

    @Override
    public final void onNoneNetwork() {
        // Each failure path resets the flag before leaving silent mode.
        notifySetupReady = true;
        super.cancelSilentMode();
    }

    @Override
    public final void onDownloadTaskLowDisk(long size) {
        notifySetupReady = true;
        super.cancelSilentMode();

    }

    @Override
    public final void onDownloadTaskNetWorkFailed(int tryNums) {
        notifySetupReady = true;
        super.cancelSilentMode();
    }

    @Override
    public final void onDownloadTaskCanceled() {
        notifySetupReady = true;
        super.cancelSilentMode();
    }

    @Override
    public final void onDownloadTaskPrepare() {

    }

    @Override
    public final void onDownloadTaskProgressUpdate(float progress) {

    }

    @Override
    protected final void showDialogAfterDownload(String filePath) {
        // A finished download shows nothing here; it frees the flag and leaves silent mode.
        notifySetupReady = true;
        super.cancelSilentMode();
    }

    /**
     * 安装
     * @param filePath 安装文件的地址
     */
    @Override
    protected final boolean installApk(String filePath) {
        super.installApk(filePath);
        return ApkInstaller.install(context, filePath);
    }

    /**
     * 取消
     */
    @Override
    protected final boolean cancelSilentMode() {
        // Resets the flag before delegating, whatever the base returns.
        notifySetupReady = true;
        return super.cancelSilentMode();
    }

    /**
     * Standing by again.
     */
    public static void resetNotifyReady() {
        // Public way for other code to set the flag back to true.
        notifySetupReady = true;
    }

    public static boolean isNotifyReady() {
        return notifySetupReady;
    }
}
