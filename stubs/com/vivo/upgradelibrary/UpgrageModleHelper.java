// Stand-in for the phone maker's in-app upgrade SDK entry point. The maker's update server can't be
// reached here, so every query finds no update and nothing is downloaded, shown or saved.
package com.vivo.upgradelibrary;

import android.content.Context;
import android.view.View;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.Map;

public class UpgrageModleHelper {
    private static final UpgrageModleHelper INSTANCE = new UpgrageModleHelper();

    public interface OnExitApplicationCallback extends com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback {
    }

    /** Asked before a download starts; false holds the download back. */
    public interface OnDownloadListener {
        boolean onDownload(int result, int updateState, View view, View.OnClickListener listener, Map headers);
    }

    private final UpgradeModleBuilder.Builder builder = new UpgradeModleBuilder.Builder();
    private Context context;
    private Identifier identifier;

    public static UpgrageModleHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Identifier identifier) {
        this.context = context;
        this.identifier = identifier;
    }

    public synchronized boolean isInited() {
        return context != null;
    }

    public UpgradeModleBuilder.Builder getBuilder() {
        return builder;
    }

    /** The query finds no update: the listener gets a result that needs none. */
    public void doQueryProgress(UpgradeConfigure configure, OnUpgradeQueryListener listener,
                                com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback exitCallback) {
        if (listener != null) {
            listener.onUpgradeQueryResult(new AppUpdateInfo());
        }
    }

    /** There is never an update to download. */
    public void doDownloadProgress(AppUpdateInfo info, OnDownloadListener listener) {
    }

    public void showDialog() {
    }

    public void hideDialog() {
    }

    public void destroyDialogActivity() {
    }

    public void doStopQuery() {
    }

    public void onMainActivityDestroy() {
    }

    public static void tryToRecoveryUpgrade() {
    }

    /** Returns whether any upgrade state was saved; with no upgrade running there is none. */
    public static boolean tryToSaveUpgradeState() {
        return false;
    }

    public static void tryToRecoveryForForceUpgrade() {
    }
}
