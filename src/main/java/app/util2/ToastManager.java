/*
 * Shows short text messages, either as a standard Toast or, on API level 26 and up, as a view
 * added directly to the WindowManager and removed after a timed delay. The window path keeps one
 * inflated view and its TextView in static fields and reuses them across calls. The pending hide
 * task is stored in the view's tag, so a new message cancels the previous timer and detaches the
 * old view before attaching it again.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import com.android.BBKClock.R;


public class ToastManager {
    private static String TAG = "ToastManager";
    private static final int sdkVersion = android.os.Build.VERSION.SDK_INT;

    @SuppressLint("StaticFieldLeak")
    private static View toastView;
    @SuppressLint("StaticFieldLeak")
    private static TextView messageView;
    private static Toast toast;

    /**
     * Converts a Toast duration constant into milliseconds for the window path: LENGTH_LONG maps
     * to 3500, and anything else, including LENGTH_SHORT, maps to 2000.
     */
    private static int getToastDuration(final int duration) {
        return (duration == Toast.LENGTH_LONG) ? 3500 : 2000;
    }

    public static void showLegacyToast(final Context context, final CharSequence text, final int duration) {
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        if (sdkVersion >= 26) {
            showWindowToast(context, text, getToastDuration(duration));
        } else {
            toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }

    private static void showWindowToast(final Context context, final CharSequence text, final int duration) {
        final WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflation happens only on the first call; later calls reuse the same view and message
        // TextView.
        if (toastView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            toastView = inflater.inflate(R.layout.prompt, null);
            messageView = toastView.findViewById(R.id.message);
        } else {
            try {
                // Cancels the earlier hide timer so it cannot remove the view after this new
                // message is shown.
                toastView.removeCallbacks((Runnable) toastView.getTag());
                if (toastView.isAttachedToWindow()) {
                    windowManager.removeViewImmediate(toastView);
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "showToastNewly = removeViewImmediate Exception");
            }
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.setTitle("MagazineService");
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.y = context.getResources().getDimensionPixelSize(R.dimen.margin_xl);
        // Gravity is read from the platform's default toast gravity integer resource, looked up by
        // name at runtime.
        params.gravity = context.getResources().getInteger(Resources.getSystem().getIdentifier("config_toastDefaultGravity", "integer", "android"));

        try {
            messageView.setText(text);
            windowManager.addView(toastView, params);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "showToastNewly = addView failed");
        }

        final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                // Guards against removing a view that was never attached, for example when addView
                // failed above.
                if (toastView.isAttachedToWindow()) {
                    windowManager.removeView(toastView);
                }
            }
        };

        // Stored so the next call can find and cancel this runnable.
        toastView.setTag(hideRunnable);
        toastView.postDelayed(hideRunnable, duration);
    }
}
