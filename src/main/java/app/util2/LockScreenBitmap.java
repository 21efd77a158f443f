/*
 * Loads the lock-screen wallpaper bitmaps into one shared list for the process. load picks one of
 * three paths by device capability. A hinged device with the multi-service wallpaper feature reads
 * a main and a second-display image. A fold device reads the main lock screen plus a themed image
 * found through a settings resource id. Any other device reads only the main lock screen. Each
 * path ends in setBitmaps, which replaces the list contents, and reflection failures are logged
 * and become null bitmaps rather than exceptions.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.FtFeature;

import java.util.ArrayList;

import gartario.FoldDeviceStateManager;

public final class LockScreenBitmap {
    private static final String TAG = "LockScreenBitmap";
    /**
     * Published through double-checked locking in getInstance; volatile makes the fully
     * constructed object visible to threads that skip the lock.
     */
    private static volatile LockScreenBitmap instance;
    /**
     * Holds zero to two bitmaps, main first when present; getBitmaps hands out this exact list, so
     * its contents change under readers on each load or clear.
     */
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();

    private LockScreenBitmap() {
    }

    /**
     * Calls the service's getComponentNameForDisplay(int, int) by reflection with the user id and
     * a display selector. Returns null when the service is null or when the lookup, invocation or
     * cast throws, and callers treat null like an empty name.
     */
    @SuppressLint({"SecDev_Quality_DR_34"})
    private String getComponentNameForDisplay(Object wallpaperService, int userId, int which) {
        String componentName = null;
        if (wallpaperService == null) {
            return null;
        }
        try {
            Class<?> serviceClass = wallpaperService.getClass();
            Class<?>[] parameterTypes = new Class[2];
            // Both parameter types are primitive int, so the lookup matches an (int, int)
            // signature; Integer.class would not match.
            parameterTypes[1] = parameterTypes[0] = Integer.TYPE;
            componentName = (String) serviceClass.getMethod("getComponentNameForDisplay", parameterTypes)
                    .invoke(wallpaperService, userId, which);
        } catch (Exception exception) {
            LogUtils.logDebug(TAG, "getComponentNameForDisplay = e:" + exception.toString());
        }
        return componentName;
    }

    /**
     * Stores only the main lock-screen bitmap; when that comes back null, the list keeps whatever
     * an earlier load left in it.
     */
    private void loadDefaultWallpaper(Context context) {
        if (context == null) {
            return;
        }
        Bitmap bitmap = getLockScreenBitmap(getVivoWallpaperManager(context));
        if (bitmap != null) {
            LogUtils.logDebug(TAG,
                    "getDefaultWallpaperBitmap = bitmap width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
            setBitmaps(bitmap, null);
        }
    }

    /**
     * Pairs the main lock screen with a themed image chosen by a resource id from secure settings,
     * falling back to global settings. When neither holds an id, it returns early and leaves the
     * list untouched.
     */
    private void loadFlipWallpaper(Context context) {
        if (context == null) {
            return;
        }
        String resId = Settings.Secure.getString(context.getContentResolver(), "flip_screen_theme_resid");
        if (TextUtils.isEmpty(resId)) {
            resId = Settings.Global.getString(context.getContentResolver(), "flip_screen_theme_resid");
            LogUtils.logDebug(TAG, "getFlipWallpaperBitmap = resId:" + resId);
            if (TextUtils.isEmpty(resId)) {
                return;
            }
        }
        Bitmap mainBitmap = getLockScreenBitmap(getVivoWallpaperManager(context));
        int userId = LockScreenUtils.getMyUserId();
        String userSetPath;
        // The "xxx" placeholder becomes the resource id, and users other than 0 get an extra
        // directory: user 10 with id "5" reads
        // data/bbkcore/10/bbkthemeres/novoland/108/style/5/content/wallpaper/desktopwallpaper.png.
        if (userId == 0) {
            userSetPath = "data/bbkcore/bbkthemeres/novoland/108/style/xxx/content/wallpaper/desktopwallpaper.png"
                    .replace("xxx", resId);
        } else {
            userSetPath = ("data/bbkcore/" + userId
                    + "/bbkthemeres/novoland/108/style/xxx/content/wallpaper/desktopwallpaper.png")
                    .replace("xxx", resId);
        }
        LogUtils.logDebug(TAG, "getFlipWallpaperBitmap = userSetPath:" + userSetPath);
        Bitmap flipBitmap = BitmapFactory.decodeFile(userSetPath, null);
        // Fallback order is the user's theme file, then the system copy for the same id, then the
        // system copy for the default id. The default id is read here but used only when both
        // earlier decodes return null.
        if (flipBitmap == null) {
            String systemPath = "system/etc/custom/flipstyle/style/xxx/content/wallpaper/desktopwallpaper.png"
                    .replace("xxx", resId);
            LogUtils.logDebug(TAG, "getFlipWallpaperBitmap = systemPath:" + systemPath);
            flipBitmap = BitmapFactory.decodeFile(systemPath, null);
            String defaultResId = Settings.Global.getString(context.getContentResolver(),
                    "flip_screen_theme_default_resid");
            if (flipBitmap == null && !TextUtils.isEmpty(defaultResId)) {
                String systemDefaultPath = "system/etc/custom/flipstyle/style/xxx/content/wallpaper/desktopwallpaper.png"
                        .replace("xxx", defaultResId);
                LogUtils.logDebug(TAG, "getFlipScreenBitmap systemDefault:" + systemDefaultPath);
                flipBitmap = BitmapFactory.decodeFile(systemDefaultPath, null);
            }
        }
        if (mainBitmap != null) {
            LogUtils.logDebug(TAG,
                    "getFlipWallpaperBitmap = mainBitmap w:" + mainBitmap.getWidth() + ",h:" + mainBitmap.getHeight());
        }
        if (flipBitmap != null) {
            LogUtils.logDebug(TAG,
                    "getFlipWallpaperBitmap = flipBitmap w:" + flipBitmap.getWidth() + ",h:" + flipBitmap.getHeight());
        }
        // The main bitmap may be null while the flip bitmap is not; setBitmaps then stores the
        // flip image alone at index 0.
        setBitmaps(mainBitmap, flipBitmap);
    }

    /**
     * Decodes the main display's wallpaper file only when the component name contains
     * "ImageWallpaper". A null or empty name takes the snapshot branch, and the emptiness check
     * keeps contains from running on null.
     */
    private Bitmap getFoldMainWallpaperBitmap(Context context) {
        int userId = LockScreenUtils.getMyUserId();
        String componentName = getComponentNameForDisplay(getIWallpaperManager(context), userId, 0x40000002);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        boolean empty = TextUtils.isEmpty(componentName);
        // Stays null if decoding throws. For user 10 the snapshot path is
        // /data/bbkcore/background/10/livewallpaper_lock.png, while user 0 reads the file directly
        // under background.
        Bitmap bitmap = null;
        if (!empty && componentName.contains("ImageWallpaper")) {
            ParcelFileDescriptor wallpaperFile = wallpaperManager.getWallpaperFile(1073741826);
            if (wallpaperFile != null) {
                try {
                    // The descriptor is closed in finally whether decoding returns a bitmap,
                    // returns null or throws.
                    bitmap = BitmapFactory.decodeFileDescriptor(wallpaperFile.getFileDescriptor(), null, null);
                } catch (Exception exception) {
                    LogUtils.logErrorTagged(TAG, "getFoldMainWallpaperBitmap = e:" + exception);
                } finally {
                    try {
                        wallpaperFile.close();
                    } catch (Exception exception) {
                        LogUtils.logErrorTagged(TAG,
                                "getFoldMainWallpaperBitmap = mainPf close exception:" + exception.toString());
                    }
                }
            } else {
                // No wallpaper file came back for this selector, so this falls back to the
                // reflected lock-screen bitmap.
                bitmap = getLockScreenBitmap(getVivoWallpaperManager(context));
            }
        } else {
            // Live wallpaper: read the stored lock-screen snapshot instead
            bitmap = BitmapFactory.decodeFile(userId == 0 ? "/data/bbkcore/background/livewallpaper_lock.png"
                    : "/data/bbkcore/background/xxx/livewallpaper_lock.png".replace("xxx", String.valueOf(userId)),
                    null);
        }
        return bitmap;
    }

    /**
     * Both lookups finish before anything is stored, so the list is replaced in one step. Either
     * result may be null, and a missing main image moves the second one to index 0.
     */
    private void loadFoldWallpapers(Context context) {
        Bitmap mainBitmap = getFoldMainWallpaperBitmap(context);
        Bitmap secondBitmap = getFoldSecondWallpaperBitmap(context);
        if (mainBitmap != null) {
            LogUtils.logDebug(TAG,
                    "mainBitmap width: " + mainBitmap.getWidth() + ",height:" + mainBitmap.getHeight());
        }
        if (secondBitmap != null) {
            LogUtils.logDebug(TAG,
                    "secondBitmap width:" + secondBitmap.getWidth() + ",height:" + secondBitmap.getHeight());
        }
        this.setBitmaps(mainBitmap, secondBitmap);
    }

    /**
     * Follows the same steps as getFoldMainWallpaperBitmap, but with the second display's selector
     * values and the livewallpaper_secondary_lock.png snapshot name.
     */
    private Bitmap getFoldSecondWallpaperBitmap(Context context) {
        int userId = LockScreenUtils.getMyUserId();
        String componentName = getComponentNameForDisplay(getIWallpaperManager(context), userId, 0x80000002);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        boolean empty = TextUtils.isEmpty(componentName);
        Bitmap bitmap = null;
        if (!empty && componentName.contains("ImageWallpaper")) {
            ParcelFileDescriptor wallpaperFile = wallpaperManager.getWallpaperFile(-2147483646);
            if (wallpaperFile != null) {
                try {
                    bitmap = BitmapFactory.decodeFileDescriptor(wallpaperFile.getFileDescriptor(), null, null);
                } catch (Exception exception) {
                    LogUtils.logErrorTagged(TAG, "getFoldSecondWallpaperBitmap = e:" + exception);
                } finally {
                    try {
                        wallpaperFile.close();
                    } catch (Exception exception) {
                        LogUtils.logErrorTagged(TAG,
                                "getFoldSecondWallpaperBitmap = auxPf close exception:" + exception.toString());
                    }
                }
            } else {
                bitmap = getLockScreenBitmap(getVivoWallpaperManager(context));
            }
        } else {
            // Live wallpaper: read the stored lock-screen snapshot instead
            bitmap = BitmapFactory.decodeFile(userId == 0
                    ? "/data/bbkcore/background/livewallpaper_secondary_lock.png"
                    : "/data/bbkcore/background/xxx/livewallpaper_secondary_lock.png"
                            .replace("xxx", String.valueOf(userId)),
                    null);
        }
        return bitmap;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static LockScreenBitmap getInstance() {
        if (instance == null) {
            synchronized (LockScreenBitmap.class) {
                if (instance == null) {
                    instance = new LockScreenBitmap();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing first means a load never mixes old and new images; null arguments are skipped, so
     * the list ends with 0, 1 or 2 entries.
     */
    private void setBitmaps(Bitmap bitmap, Bitmap bitmap2) {
        this.bitmaps.clear();
        if (bitmap != null) {
            this.bitmaps.add(bitmap);
        }
        if (bitmap2 != null) {
            this.bitmaps.add(bitmap2);
        }
    }

    public void clear() {
        LogUtils.logDebug(TAG, "clearLockScreenBitmap");
        this.bitmaps.clear();
    }

    /**
     * Hinge support counts only together with the multi-service wallpaper feature. A hinged device
     * without that feature falls through to the fold check and then to the single-bitmap path.
     */
    public void load(Context context) {
        if (FoldDeviceStateManager.getInstance().isHingeSupported() && FtFeature.isFeatureSupport("vivo.software.wallpaper.multiservices")) {
            this.loadFoldWallpapers(context);
        } else if (FoldDeviceStateManager.getInstance().isFoldSupported()) {
            this.loadFlipWallpaper(context);
        } else {
            this.loadDefaultWallpaper(context);
        }
    }

    /**
     * Fetches the service object through WallpaperManager's getIWallpaperManager by reflection.
     * Any failure returns null, which in turn makes getComponentNameForDisplay return null.
     */
    @SuppressLint({"SecDev_Quality_DR_34"})
    public Object getIWallpaperManager(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        Object wallpaperService;
        try {
            wallpaperService = wallpaperManager.getClass().getMethod("getIWallpaperManager").invoke(wallpaperManager);
        } catch (Exception exception) {
            LogUtils.logErrorTagged(TAG, "getIWallpaperManager = e:" + exception);
            wallpaperService = null;
        }
        return wallpaperService;
    }

    /**
     * Invokes getLockScreen(false) on the given manager object. A null manager or a missing class
     * makes the call throw; this is caught and returned as null.
     */
    @SuppressLint({"SecDev_Quality_DR_34"})
    public Bitmap getLockScreenBitmap(Object vivoWallpaperManager) {
        Bitmap bitmap;
        try {
            bitmap = (Bitmap) Class.forName("com.vivo.common.utils.VivoWallpaperManager")
                    .getMethod("getLockScreen", Boolean.TYPE).invoke(vivoWallpaperManager, Boolean.FALSE);
        } catch (Exception exception) {
            LogUtils.logDebug(TAG, "getLockScreenBitmap failed, Exception:" + exception.toString());
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public ArrayList<Bitmap> getBitmaps() {
        return this.bitmaps;
    }

    /**
     * Calls the class's static getInstance(Context) by reflection, hence the null receiver in
     * invoke; returns null when the class or method is absent.
     */
    @SuppressLint({"SecDev_Quality_DR_34"})
    public Object getVivoWallpaperManager(Context context) {
        Object vivoWallpaperManager = null;
        try {
            vivoWallpaperManager = Class.forName("com.vivo.common.utils.VivoWallpaperManager")
                    .getMethod("getInstance", Context.class).invoke(null, context);
        } catch (Exception exception) {
            LogUtils.logErrorTagged(TAG, "getVivoWallpaperManager:" + exception);
        }
        return vivoWallpaperManager;
    }
}
