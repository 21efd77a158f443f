/*
 * Opens assistant screens from the clock by firing an ACTION_VIEW intent whose URI is chosen by a
 * numeric jump id. navigate is the entry point: when the device or keyguard is locked, it asks the
 * system to dismiss the keyguard and jumps only once dismissal succeeds; otherwise it jumps at
 * once. The context passed in must be an Activity, because both the dismissal request and the open
 * animation cast it.
 */
package app.jovi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util2.AlarmUtils;
import app.util2.LogUtils;

public final class JoviDeepLink {

    private static volatile JoviDeepLink instance;

    private JoviDeepLink() {
    }

    /**
     * Cancellation and error only log, and the jump runs only inside onDismissSucceeded, so a user
     * who backs out of unlocking never reaches the target. Nothing happens when no KeyguardManager
     * is available.
     */
    private void dismissKeyguardThenJump(final Context context, final int jumpId, final String uuid) {
        LogUtils.logDebug("JoviDeepLink", "dismissKeyguardThenJump");
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (null != manager) {
            manager.requestDismissKeyguard((Activity) context, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissCancelled() {
                    LogUtils.logDebug("JoviDeepLink", "onDismissCancelled");
                    super.onDismissCancelled();
                }

                @Override
                public void onDismissError() {
                    LogUtils.logDebug("JoviDeepLink", "onDismissError");
                    super.onDismissError();
                }

                @Override
                public void onDismissSucceeded() {
                    LogUtils.logDebug("JoviDeepLink", "onDismissSucceeded");
                    jumpToJoviCard(context, jumpId, uuid);
                    super.onDismissSucceeded();
                }
            });
        }
    }

    public static JoviDeepLink getInstance() {
        if (instance == null) {
            synchronized (JoviDeepLink.class) {
                if (instance == null) {
                    instance = new JoviDeepLink();
                }
            }
        }
        return instance;
    }

    @SuppressLint("SecDev_Intent_01")
    private void jumpToJoviCard(Context context, int jumpId, String uuid) {
        LogUtils.logDebug("JoviDeepLink", "jumpToJoviCard");
        Intent intent = new Intent();
        String uri;
        // Ids 3 and 4 append the uuid as the parm query value, 8 and 9 share one target, and any
        // id not listed, such as 2, 5 or 6, falls through to the default URI.
        switch (jumpId) {
            case 0:
                uri = "assistant://app.example/guide?from=deeplinktest&to=MainActivity&parm=";
                break;
            case 1:
                uri = "assistant://app.example/guide?from=clock&to=allexpress";
                break;
            case 3:
            case 4:
                uri = "assistant://app.example/guide?from=clock&to=polymeric&parm=" + uuid;
                break;
            case 7:
                uri = "assistant://app.example/guide?from=clock&to=schedulemain";
                break;
            case 8:
            case 9:
                uri = "assistant://app.example/guide?from=clock&to=permission";
                break;
            default:
                uri = "assistant://app.example/guide?from=deeplinktest&to=main&parm={\"info\":\"abcdefg\"}";
                break;
        }
        try {
            Uri intentUri = Uri.parse(uri);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(intentUri);
            // NO_USER_ACTION keeps the launch from triggering onUserLeaveHint on the current
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent);
            // The permission jumps (8, 9) open without the task animation
            if (jumpId != 8 && jumpId != 9) {
                AlarmUtils.playTaskOpenAnimation((Activity) context);
            }
        } catch (Exception e) {
            // A failed parse, no activity to handle the URI, or a non-Activity context at the
            // animation cast all end here and are only logged.
            LogUtils.logErrorTagged("JoviDeepLink", "jumpToJoviCard = e:" + e);
        }
    }

    public void navigate(Context context, int jumpId, String uuid) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Either lock signal sends the jump through dismissal; a null manager skips that and jumps
        // directly.
        if (manager != null
                && (manager.isDeviceLocked() || manager.isKeyguardLocked())) {
            dismissKeyguardThenJump(context, jumpId, uuid);
        } else {
            jumpToJoviCard(context, jumpId, uuid);
        }
    }
}
