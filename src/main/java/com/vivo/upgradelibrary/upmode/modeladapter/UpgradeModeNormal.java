/*
 * Runs the normal upgrade mode: it decides from stored preferences whether an automatic check
 * should stay silent, and builds the dialogs shown before download, during download and when a
 * checked file already exists. User-started or forced checks skip the suppression rules. Download
 * callbacks from the base class lead into prepareDialog, showDownloadFailed or the pre-download
 * dialog. Once a running download moves to the background, a lazily fetched DownloadController
 * receives progress, and installApk pushes one more value to it before installing.
 */
package com.vivo.upgradelibrary.upmode.modeladapter;

import android.app.Activity;
import android.content.Context;
import android.text.format.Time;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.upmode.PatchApplier;
import com.vivo.upgradelibrary.upmode.appdialog.AppDialogBuilder;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeBaseActivity;
import com.vivo.upgradelibrary.upmode.DownloadController;
import com.vivo.upgradelibrary.utils.ActivityUtils;
import com.vivo.upgradelibrary.utils.ApkInstaller;

public class UpgradeModeNormal extends BaseUpgradeMode {

    /**
     * Preference keys: a stored override for ignoreDays, a day count that picks between the
     * same-day rule and the day-window rule, the time of the last check, and the start of the
     * current day window.
     */
    private final String ignoreDaysKey = "vivo_upgrade_pref_normal_mode_ignore_days";
    private final String ignoreByDaysKey = "vivo_upgrade_pref_normal_mode_ignore_by_days";
    private final String lastUsedTimeKey = "vivo_upgrade_pref_normal_mode_lastest_used_time";
    private final String ignoreStartTimeKey = "vivo_upgrade_pref_normal_mode_ignore_start_time";

    /**
     * 忽略的天数
     */
    private int ignoreDays;

    /**
     * 下载控制器
     */
    private DownloadController downloadController;

    /**
     * 下载服务是否进入启动状态
     */
    private boolean downloadRunning;

    public UpgradeModeNormal(Context context, AppUpdateInfo updateInfo, int type) {
        super(context, updateInfo, type);
        // Starts from the builder-wide default; checkIgnoredDays may replace it with a stored
        // value of zero or more, and the pre-download dialog shows it.
        ignoreDays = UpgradeModleBuilder.sIgnoreDays;
        downloadController = null;
        downloadRunning = false;
        LogPrinter.print("UpgradeModeNormal", "UpgradeModeNormal constructor");
    }

    /**
     * 检测是否免频推
     */
    @Override
    protected final boolean checkIgnoredDays() {
        // Returns true to suppress the prompt; ignore starts true, so the day-window branch
        // suppresses unless its window has elapsed.
        boolean sameDay;
        boolean ignore = true;
        if (!isCheckedByUser() && !isEnsureUpdate()) { //不是用户手动检测 不是强制升级
            int ignoreDay = prefs.getInt(ignoreDaysKey);
            // A negative stored value keeps the current ignoreDays.
            if (ignoreDay >= 0) {
                ignoreDays = ignoreDay;
            }
            ignoreDay = prefs.getInt(ignoreByDaysKey);
            // Zero or less selects the same-calendar-day rule; a positive value is the window
            // length in days.
            if (ignoreDay <= 0) { //同一天内不再提示
                long lastUsedTime = prefs.getLong(lastUsedTimeKey);
                // Now is stored before comparing, so every call moves the reference point and a
                // second check on the same day is suppressed.
                prefs.putLong(lastUsedTimeKey, System.currentTimeMillis());
                if (lastUsedTime > 0) {
                    long time1 = lastUsedTime;
                    Time t1 = new Time();
                    t1.set(time1);
                    long time2 = System.currentTimeMillis();
                    Time t2 = new Time();
                    t2.set(time2);
                    // Only the calendar date counts: a check at 23:50 followed by one at 00:10
                    // gives different monthDay values, so the second one is shown.
                    sameDay = (t1.year == t2.year) && (t1.month == t2.month) && (t1.monthDay == t2.monthDay);
                } else {
                    // With no earlier timestamp the first check is shown.
                    sameDay = false;
                }
                LogPrinter.print("UpgradeModeNormal", "sameDay:" + sameDay);
                if (sameDay) { //和上次获取新版本时间为同一天
                    ignore = true;
                } else {
                    ignore = false;
                }
            } else { //按天数忽略
                LogPrinter.print("UpgradeModeNormal", "isgnore days:" + ignoreDay);
                long startTime = prefs.getLong(ignoreStartTimeKey);
                // The first pass through this branch only starts the window; ignore stays true, so
                // that check is suppressed too.
                if (startTime <= 0) {
                    prefs.putLong(ignoreStartTimeKey, System.currentTimeMillis()); //记录免频推计时
                } else { //判断是否超过了（忽略的天数）
                    long currentTime = System.currentTimeMillis();
                    // The long cast keeps the product from overflowing int beyond 24 days; for 3
                    // days the limit is 259,200,000 ms, and the prompt returns once more than that
                    // has passed.
                    if (currentTime - startTime > ((long) ignoreDay) * 24 * 3600 * 1000) { //计数天数到了
                        LogPrinter.print("UpgradeModeNormal", "currentTime:", currentTime, "startTime:", startTime);
                        resetIgnoreState();
                        // Stamps the last-used time so a later same-day comparison starts from
                        // this check.
                        prefs.putLong(lastUsedTimeKey, System.currentTimeMillis()); //更新为当前时间
                        ignore = false;
                    }
                }
            }
        } else { //用户手动检测或强制升级，不忽略
            LogPrinter.print("UpgradeModeNormal", " checkIgnoredDays", "isCheckedByUser>>", isCheckedByUser(), "isEnsureUpdate>>", isEnsureUpdate());
            ignore = false;
        }
        return ignore;
    }

    @Override
    protected final void showExistingFileDialog(String filePath) {
        // Only the install button gets an action here, tied to filePath; the second button carries
        // just its label.
        LogPrinter.print("UpgradeModeNormal", "showDialogFileAlreadyExistsAfterCheck", filePath, "exits and is right");
        AppDialogBuilder builder = createDialog(true);
        builder.addItem(8, getString("本地新版本"));
        builder.addItem(6, getString("本地检测到新版本"));
        builder.addItem(1, getString("安装"));
        builder.addItem(3, getString("下次再说"));
        builder.addItem(1, new BaseUpgradeMode.ButtonAction(new InstallClickAction(this, filePath), 1, 1));
        showDialog(builder, true);
    }

    /**
     * 下载前弹框
     */
    @Override
    protected final void showDialogBeforeDownload(boolean updateReminder) {
        LogPrinter.print("UpgradeModeNormal", "showDialogBeforeDownload start");
        AppDialogBuilder builder = createDialog(true);
        // The day count appears only for automatic, non-forced checks, as the decimal text of
        // ignoreDays.
        if (!isCheckedByUser() && !isEnsureUpdate()) {
            LogPrinter.print("UpgradeModeNormal", " showDialogBeforeDownload", "isCheckedByUser false");
            builder.addItem(7, Integer.toString(ignoreDays));
        }
        builder.addItem(1, decorateButtonText(getString("立即更新")));
        builder.addItem(3, getString("忽略本次"));
        addUpdateContent(builder);
        showDialog(builder, true);
    }

    @Override
    public final void onDownloadTaskPrepare() {
        LogPrinter.print("UpgradeModeNormal", "onDownloadTaskPrepare");
        // Shown in the foreground, starting at progress 0.
        prepareDialog(0, true);
    }

    /**
     * 显示下载框
     * @param progress 下载进度
     * @param foreground 是否前台显示
     */
    private void prepareDialog(int progress, boolean foreground) {
        LogPrinter.print("UpgradeModeNormal", "prepareDialog");
        AppDialogBuilder builder = createDialog(false);
        builder.addItem(10, Integer.toString(progress));
        // With background download allowed there are two actions, background and cancel download;
        // otherwise a single cancel button uses CancelAction instead.
        if (canDownloadInBackground()) {
            builder.addItem(1, getString("后台下载"));
            builder.addItem(1, new BaseUpgradeMode.ButtonAction(new BackgroundDownloadAction(this), 1, 2));
            builder.addItem(3, getString("取消下载"));
            builder.addItem(3, new BaseUpgradeMode.ButtonAction(new CancelDownloadAction(this), 1, 5));
        } else {
            builder.addItem(2, getString("取消下载"));
            builder.addItem(2, new BaseUpgradeMode.ButtonAction(new CancelAction(this), 1, 4));
        }
        // foreground is false only when called from resumeDownloadInBackground.
        showDialog(builder, foreground);
    }

    /**
     * 下载失败
     * @param trynums 重试次数
     */
    @Override
    public final void onDownloadTaskNetWorkFailed(int trynums) {
        LogPrinter.print("UpgradeModeNormal", "onDownloadTaskNetWorkFailed", "download net failed");
        Activity activity = ActivityUtils.getTopActivity();
        LogPrinter.print("UpgradeModeNormal", "onDownloadTaskNetWorkFailed", "onDownloadTaskNetWorkFailed activity:", activity);
        // onForeGround is true when getTopActivity returns null; showDownloadFailed gets false
        // only in that case and while VivoUpgradeBaseActivity is not showing.
        boolean onForeGround = (activity == null);
        if (onForeGround && !VivoUpgradeBaseActivity.isShowing()) {
            showDownloadFailed(false);
        } else {
            showDownloadFailed(true);
        }
    }

    /**
     * 更新取消动作
     */
    @Override
    public final void onDownloadTaskCanceled() {
        LogPrinter.print("UpgradeModeNormal", "onDownloadTaskCanceled", "download canceled");
        onCancelDownloadTask();
    }

    /**
     * 下载 空间不足
     */
    @Override
    public final void onDownloadTaskLowDisk(long size) {
        // Base handling runs first, then the pre-download dialog is shown again with
        // updateReminder true.
        super.onDownloadTaskLowDisk(size);
        showDialogBeforeDownload(true);
    }

    /**
     * 应用补丁
     * @param filePath 补丁文件路径
     */
    @Override
    protected final void applyPatch(String filePath) {
        PatchApplier applier = new PatchApplier(PatchApplier.PatchType.DEFAULT);
        applier.setResultCallback(new PatchResultCallback(this));
        // The patch size goes as text, or null when there are no patch properties; the patch is
        // applied against the installed app's own APK at sourceDir.
        applier.apply(filePath, updateInfo.md5, updateInfo.patchProperties == null ? null : Long.toString(updateInfo.patchProperties.size), appContext.applicationInfo.sourceDir);
    }

    /**
     * 安装
     * @param filePath 安装文件路径
     */
    @Override
    protected final boolean installApk(String filePath) {
        LogPrinter.print("UpgradeModeNormal", "installApk:", filePath);
        super.installApk(filePath);
        // Sends 3000 to the download controller, only if a background download was registered.
        updateDownloadProgress(3000);
        // The returned value comes from ApkInstaller.install, not from the base call.
        return ApkInstaller.install(context, filePath);
    }

    /**
     * 转入后台继续下载
     */
    @Override
    public final void resumeDownloadInBackground() {
        LogPrinter.print("UpgradeModeNormal", "startDownloadWorkingBack");
        // The controller is registered only when a task is running; setting downloadRunning lets
        // updateDownloadProgress forward later values.
        if (isDownloadTaskRunning()) {
            LogPrinter.print("UpgradeModeNormal", "startDownloadWorkingBack", "downloadTaskIsRunning true");
            downloadRunning = true;
            // downloadProgress is scaled as a fraction: 0.456 becomes 45.6 and is cut to 45.
            getDownloadController().setProgress((int) (downloadProgress * 100));
            downloadService.register(getDownloadController());
        }
        // The background dialog is prepared whether or not a task was running.
        prepareDialog((int) (downloadProgress * 100), false);
    }

    /**
     * 更新下载进度
     * @param progress 下载进度
     */
    private void updateDownloadProgress(int progress) {
        if (downloadRunning) {
            getDownloadController().setProgress(progress);
        }
    }

    private DownloadController getDownloadController() {
        // Fetched once per instance and reused afterwards.
        if (downloadController == null) {
            downloadController = DownloadController.getInstance(context);
        }
        return downloadController;
    }

    @Override
    protected final int getModeType() {
        return 1;
    }
}
