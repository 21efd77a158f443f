/*
 * Wraps an upgrade SDK for the app. checkUpgradeAvailable initializes the SDK once, after an
 * identifier is fetched, and reports readiness. handleUpgradeAction maps action codes to one of
 * five steps: saving or recovering upgrade state, querying in one of two modes, or stopping the
 * query. In both query modes, queryAndDownload intercepts the SDK's download step and shows the
 * app's own dialog when an alarm is near. needsRecovery links saveUpgradeState to recoverUpgrade,
 * so recovery happens only after a save that returned true.
 */
package app.upgrade;

import app.talrora.VaidProvider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import dialog.AlertDialogBuilder;

import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.torviria.widget.dialog.VDialog;
import com.vivo.upgradelibrary.UpgradeConfigure;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.Map;

import app.util2.AlarmUtils;
import app.util2.DialogUtils;
import app.util2.LogUtils;

import vivo.restrictedusage.annotation.RestrictedUsage;

/**
 * 本类对外提供升级SDK使用的主要接口
 */

@RestrictedUsage(supportRegions = 1)
public class VersionUpgradeManager {

    /**
     * Receives true only when the query says an update is needed and its stat is 210.
     */
    public interface QueryResultCallback {
        void onResult(boolean result);
    }

    /**
     * Receives true when the SDK was already initialized or initialized without an exception.
     */
    public interface InitCallback{
        void onResult(boolean result);
    }

    /**
     * Queries with configure 0. The listener is passed through to the SDK, and queryResultCallback
     * is called without a null check.
     */
    public static void queryUpgradeStatus(OnExitApplicationCallback listener, QueryResultCallback queryResultCallback) {
        UpgradeConfigure upgradeConfigure = UpgradeConfigure.getConfigure(0);
        UpgrageModleHelper.getInstance().doQueryProgress(upgradeConfigure, new OnUpgradeQueryListener() {
            @Override
            public void onUpgradeQueryResult(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.needUpdate && 210 == appUpdateInfo.stat) {
                    queryResultCallback.onResult(true);
                    return;
                }
                queryResultCallback.onResult(false);
            }
        }, listener);
    }

    /**
     * A null callback returns silently. A null context or locked storage gives false. Otherwise
     * the result arrives either at once, or later when VaidProvider delivers the identifier.
     */
    public static void checkUpgradeAvailable(Context context, InitCallback callback) {
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onResult(false);
            return;
        }
        if (AlarmUtils.getInstance(context).isStorageLocked()) {
            callback.onResult(false);
            return;
        }
        if(!UpgrageModleHelper.getInstance().isInited()){
            VaidProvider.fetchVaid(context.getApplicationContext(), vaid->initUpgradeSdk(callback, vaid));
        }else{
            callback.onResult(true);
        }
    }

    /**
     * Initializes with the application instance, not the caller's context. The early return makes
     * sure the callback gets exactly one result.
     */
    private static void initUpgradeSdk(InitCallback callback, String vaid){
        try {
            UpgrageModleHelper.getInstance().initialize(TimerApplication.getInstance(), new VersionIdentifier(vaid));
        } catch (Exception e) {
            callback.onResult(false);
            LogUtils.logErrorTagged("VersionUpgradeManager", e.toString());
            return;
        }
        callback.onResult(true);
    }

    /**
     * Re-shows the SDK dialog that checkBeforeDownload hid, runs the SDK's listener so its flow
     * continues, then closes the app dialog.
     */
    private static void onUpgradeDialogConfirm(View.OnClickListener listener, View view, DialogInterface dialogInterface, int i) {
        UpgrageModleHelper.getInstance().showDialog();
        listener.onClick(view);
        dialogInterface.dismiss();
    }

    private static void destroyUpgradeDialog() {
        UpgrageModleHelper.getInstance().destroyDialogActivity();
    }

    /**
     * Dismisses first, then destroys the SDK dialog activity 300 ms later on the main thread.
     */
    private static void onUpgradeDialogCancel(final DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        new Handler(Looper.getMainLooper()).postDelayed(VersionUpgradeManager::destroyUpgradeDialog, 300);
    }

    private static void stopUpgradeQuery() {
        UpgrageModleHelper.getInstance().doStopQuery();
    }

    /**
     * Runs at most once per successful save, because the flag is cleared after recovery.
     */
    public static void recoverUpgrade() {
        if (needsRecovery) {
            UpgrageModleHelper.tryToRecoveryUpgrade();
            needsRecovery = false;
        }
    }

    /**
     * Also stops any running query, just as action 4 does.
     */
    public static void onActivityDestroyed() {
        UpgrageModleHelper.getInstance().onMainActivityDestroy();
        UpgrageModleHelper.getInstance().doStopQuery();
    }

    /**
     * Keeps the SDK's answer so that recoverUpgrade knows whether there is anything to recover.
     */
    public static void saveUpgradeState() {
        needsRecovery = UpgrageModleHelper.tryToSaveUpgradeState();
    }

    /**
     * Shows nothing unless the view's context is an Activity.
     */
    private static void showUpdateDialog(View view, View.OnClickListener listener) {
        Context context = view.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;

        Dialog alertDialog;
        alertDialog = new AlertDialogBuilder(context, -2)
                .setTitle(2131690159)
                .setPositiveButton(2131689607, (dialogInterface, i) -> onUpgradeDialogConfirm(listener, view, dialogInterface, i))
                .setNegativeButton(2131689573, (dialogInterface, i) -> onUpgradeDialogCancel(dialogInterface, i))
                .create();

        DialogUtils.setDialogIconAsync(context, alertDialog);
        DialogUtils.setCancelableCompat(alertDialog, false);

        // Checked after the dialog is built. A finishing activity gets nothing shown.
        if (activity.isFinishing()) {
            return;
        }
        // create() must run before getButton, because the buttons exist only after it.
        alertDialog.create();
        if (alertDialog instanceof VDialog) {
            VDialog vivoDialog = (VDialog) alertDialog;
            vivoDialog.getButton(AlertDialog.BUTTON_POSITIVE).getButtonTextView().setClickable(false);
            vivoDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getButtonTextView().setClickable(false);
        }
        alertDialog.show();
        DialogUtils.enableBackKeyDismiss(alertDialog);

        DialogUtils.applyPositiveButtonColor(context, alertDialog);
    }


    public static void recoverForceUpgrade() {
        // app版本升级
        UpgrageModleHelper.getInstance();
        UpgrageModleHelper.tryToRecoveryForForceUpgrade();
    }

    /**
     * The mode selects the SDK configure. Only a query result with stat 210 moves on to the
     * download step.
     */
    private static void queryAndDownload(int appUpdateMode, OnExitApplicationCallback listener) {
        UpgradeConfigure upgradeConfigure = UpgradeConfigure.getConfigure(appUpdateMode);
        UpgrageModleHelper.getInstance().doQueryProgress(upgradeConfigure, new OnUpgradeQueryListener() {
            // Shows our own dialog instead when an alarm is due within ten minutes
            private static boolean checkBeforeDownload(int result, int updateState, View view,
                                     View.OnClickListener listener, Map headers) {
                // Only update state 0 is checked. For example, with an alarm due in 5 minutes the
                // gap is 300000 ms, which is under 600000, so the SDK dialog is swapped for the
                // app's. A nearest time of -1 skips the swap.
                if (updateState == 0) {
                    long nearestTime = AlarmHelper.getNearestAlarmTime(TimerApplication.getInstance());
                    long mistiming = nearestTime - System.currentTimeMillis();
                    if (nearestTime != -1 && mistiming < 10 * 60 * 1000) {
                        UpgrageModleHelper.getInstance().hideDialog();
                        showUpdateDialog(view, listener);
                        return false;
                    }
                }
                // Returns true to let the SDK continue its own download flow, false after the app
                // dialog has taken over.
                return true;
            }

            @Override
            public void onUpgradeQueryResult(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.stat == 210) {
                    UpgrageModleHelper.getInstance().doDownloadProgress(appUpdateInfo, (result, updateState, view, listener, headers) -> checkBeforeDownload(result, updateState, view, listener, headers));
                }
            }
        }, listener);
    }

    /**
     * Synchronized on the class, so actions run one at a time. Codes other than 0 to 4 are
     * ignored.
     */
    public static synchronized void handleUpgradeAction(int action, OnExitApplicationCallback listener) {

        switch (action) {
            case 0:
                saveUpgradeState();
                break;
            case 1:
                recoverUpgrade();
                break;
            case 2:
                queryAndDownload(0x04000000, listener);
                break;
            case 3:
                queryAndDownload(0, listener);
                break;
            case 4:
                stopUpgradeQuery();
                break;
        }

    }

    /**
     * Starts false, is set by saveUpgradeState, and is cleared by recoverUpgrade.
     */
    private static boolean needsRecovery;
}
