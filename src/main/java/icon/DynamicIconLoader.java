/*
 * Loads the app's default launcher icon through one shared instance, crops its transparent border
 * and hands the bitmap to a callback. Loading is enabled only when a SystemUI meta-data value
 * equals 1 and a reflection check passes, both decided once at construction. A successful result
 * is cached for 60 seconds from the request time. A 500 ms timer on the main-looper handler
 * delivers null unless the result arrives first and cancels it.
 */
package icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import app.util2.AppIdUtils;
import app.util2.ReflectUtils;
import app.util2.LogUtils;
import app.util2.ThreadPoolUtils;

public final class DynamicIconLoader {

    /**
     * Receives the bitmap, or null when loading is disabled, the load failed or the timeout fired.
     */
    public interface IconCallback {
        void onIconLoaded(Bitmap bitmap);
    }

    private static volatile DynamicIconLoader instance;

    private final Handler mainHandler;

    private final Context appContext;

    private final boolean supportsNewIcon;

    private Bitmap cachedIcon;

    /**
     * Request time of the cached icon; 0 means no usable cache, because any current clock is far
     * more than 60 seconds from 0.
     */
    private long cacheTimestamp;

    private DynamicIconLoader(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.appContext = context.getApplicationContext();
        this.supportsNewIcon = (AppIdUtils.getMetaDataInt(context, "com.android.systemui",
                "support_new_notification_icon") == 1) && ReflectUtils.isIconRedrawAvailable();
    }

    /**
     * Scans rows top to bottom for the first pixel with alpha above 100 and returns its row, or 0
     * for a null or fully transparent bitmap; both loops stop at the first hit.
     */
    private int findTopOpaqueRow(Bitmap bitmap) {
        if (bitmap == null) return 0;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        boolean searching = true;
        int topRow = 0;

        for (int y = 0; y < height && searching; y++) {
            for (int x = 0; x < width && searching; x++) {
                if (Color.alpha(pixels[y * width + x]) > 100) {
                    topRow = y;
                    searching = false;
                }
            }
        }
        return topRow;
    }

    /**
     * Double-checked locking on the volatile field creates one instance, and only the first
     * caller's context is used.
     */
    public static DynamicIconLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicIconLoader.class) {
                if (instance == null) {
                    instance = new DynamicIconLoader(context);
                }
            }
        }
        return instance;
    }

    private static void onLoadTimeout(IconCallback callback) {
        LogUtils.logErrorTagged("DynamicIcons", "getIcon more than 500ms,so return");
        callback.onIconLoaded(null);
    }

    public void loadIcon(final IconCallback cb) {
        if (cb == null || this.appContext == null) return;

        if (!supportsNewIcon) {
            cb.onIconLoaded(null);
            return;
        }

        long now = System.currentTimeMillis();
        // Math.abs also accepts a clock that moved back. For example, a cache stamped at 1,000,000
        // ms and a request at 1,030,000 ms give a 30,000 ms gap, so the cached icon is returned.
        if (Math.abs(now - cacheTimestamp) < 60000) {
            cb.onIconLoaded(cachedIcon);
            return;
        }

        var timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                DynamicIconLoader.onLoadTimeout(cb);
            }
        };

        mainHandler.postDelayed(timeoutRunnable, 500);

        ThreadPoolUtils.getInstance().executeWithHandler(
                new ThreadPoolUtils.AsyncCallback() {
                    @Override
                    public Object call() {
                        LogUtils.logDebug("DynamicIcons", "getIcon = call");
                        Bitmap icon = ReflectUtils.getDefaultAppLauncherIcon(appContext, false);
                        if (icon == null) return null;

                        // The top margin is removed from every side: padding 4 on a 48x48 icon
                        // gives a 40x40 crop starting at (4,4).
                        int padding = findTopOpaqueRow(icon);
                        //裁剪出边缘透明内容
                        Bitmap cropped = Bitmap.createBitmap(
                                icon, padding, padding,
                                icon.getWidth() - 2 * padding, icon.getHeight() - 2 * padding);
                        icon.recycle();
                        return cropped;
                    }

                    @Override
                    public void onResult(Object result) {
                        LogUtils.logDebug("DynamicIcons", "onEnd:" + result);
                        mainHandler.removeCallbacks(timeoutRunnable);
                        // A failure clears the cache and resets the stamp to 0, so the next call
                        // loads again. A success stamps the cache with now, the request time.
                        if (result != null) {
                            cachedIcon = (Bitmap) result;
                            cacheTimestamp = now;
                        } else {
                            cachedIcon = null;
                            cacheTimestamp = 0;
                        }
                        cb.onIconLoaded(cachedIcon);
                    }

                },
                mainHandler);
    }
}
