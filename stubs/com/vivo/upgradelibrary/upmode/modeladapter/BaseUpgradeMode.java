// Stand-in for the phone maker's in-app upgrade SDK part: the base of the update modes (normal, silent
// download, install on exit, notify). No download server or SDK dialog exists here: a download
// reports no network, dialogs aren't shown, and ignore settings are kept in the app's preferences.
package com.vivo.upgradelibrary.upmode.modeladapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.upmode.DownloadController;
import com.vivo.upgradelibrary.upmode.UpGradeState;
import com.vivo.upgradelibrary.upmode.appdialog.AppDialogBuilder;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public abstract class BaseUpgradeMode {
    /** Check type of a query the user started from the settings. */
    public static final int TYPE_CHECKED_BY_USER = 2;

    private static int sUpgradeState = UpGradeState.NONE;

    protected final Context context;
    /** This app's installed package. */
    protected final PackageInfo appContext;
    protected final AppUpdateInfo updateInfo;
    protected final int type;
    protected final Prefs prefs;
    protected final DownloadService downloadService = new DownloadService();
    protected float downloadProgress;

    /** A dialog button: what it does, for which mode and which button. */
    public static class ButtonAction {
        public final Runnable action;
        public final int modeType;
        public final int button;

        public ButtonAction(Runnable action, int modeType, int button) {
            this.action = action;
            this.modeType = modeType;
            this.button = button;
        }
    }

    /** The SDK's saved settings; a missing int is -1, a missing long 0. */
    public static class Prefs {
        private final SharedPreferences preferences;

        Prefs(Context context) {
            preferences = context.getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE);
        }

        public int getInt(String key) {
            return preferences.getInt(key, -1);
        }

        public long getLong(String key) {
            return preferences.getLong(key, 0L);
        }

        public void putLong(String key, long value) {
            preferences.edit().putLong(key, value).apply();
        }

        public void clear() {
            preferences.edit().clear().apply();
        }
    }

    /** The download service; none runs here, so it only keeps the progress listener. */
    public static class DownloadService {
        private DownloadController controller;

        public void register(DownloadController controller) {
            this.controller = controller;
        }
    }

    public BaseUpgradeMode(Context context, AppUpdateInfo updateInfo, int type) {
        this.context = context;
        this.updateInfo = updateInfo;
        this.type = type;
        this.prefs = new Prefs(context);
        this.appContext = packageInfo(context);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void setUpgradeState(int state) {
        sUpgradeState = state;
    }

    public static int getUpgradeState() {
        return sUpgradeState;
    }

    protected abstract int getModeType();

    protected abstract void showDialogBeforeDownload(boolean updateReminder);

    protected abstract void showExistingFileDialog(String filePath);

    protected boolean isCheckedByUser() {
        return type == TYPE_CHECKED_BY_USER;
    }

    protected boolean isEnsureUpdate() {
        return updateInfo != null && updateInfo.ensureUpdate;
    }

    /** Whether the update is to be ignored for now; nothing is ignored unless a mode says so. */
    protected boolean checkIgnoredDays() {
        return false;
    }

    protected void resetIgnoreState() {
        prefs.clear();
    }

    protected void doCheckBeforeDownload() {
        if (!checkIgnoredDays()) {
            showDialogBeforeDownload(false);
        }
    }

    /** No download server can be reached, so a download ends at once with no network. */
    protected void startDownload(AppUpdateInfo info) {
        onNoneNetwork();
    }

    protected boolean isDownloadTaskRunning() {
        return false;
    }

    protected boolean canDownloadInBackground() {
        return true;
    }

    protected void onCancelDownloadTask() {
        downloadProgress = 0;
    }

    /** Whether the user switched silent updates off; they can't be here, so never. */
    protected boolean cancelSilentMode() {
        return false;
    }

    protected void finishSilentDownload() {
    }

    public void onNoneNetwork() {
    }

    public void onDownloadTaskPrepare() {
    }

    public void onDownloadTaskProgressUpdate(float progress) {
        downloadProgress = progress;
    }

    public void onDownloadTaskNetWorkFailed(int tryNums) {
    }

    public void onDownloadTaskCanceled() {
    }

    public void onDownloadTaskLowDisk(long size) {
    }

    public void onDownloadTaskSuccess(String filePath) {
        if (updateInfo != null && updateInfo.patchProperties != null) {
            applyPatch(filePath);
        } else {
            showDialogAfterDownload(filePath);
        }
    }

    public void resumeDownloadInBackground() {
    }

    /** Without the patch tool the downloaded patch is offered as is. */
    protected void applyPatch(String filePath) {
        showDialogAfterDownload(filePath);
    }

    protected void showDialogAfterDownload(String filePath) {
        showExistingFileDialog(filePath);
    }

    /** Marks the end of the update flow; the mode hands the package to the installer. */
    protected boolean installApk(String filePath) {
        setUpgradeState(UpGradeState.NONE);
        return false;
    }

    protected void showDownloadFailed(boolean inBackground) {
    }

    protected AppDialogBuilder createDialog(boolean cancelable) {
        return new AppDialogBuilder(cancelable);
    }

    /** The SDK's texts, untranslated. */
    protected String getString(String text) {
        return text;
    }

    protected String decorateButtonText(String text) {
        return text;
    }

    protected void addUpdateContent(AppDialogBuilder builder) {
    }

    /** The SDK's dialog activity isn't here, so no dialog is shown. */
    protected void showDialog(AppDialogBuilder builder, boolean foreground) {
    }

    protected void showDialogNow(AppDialogBuilder builder) {
    }
}
