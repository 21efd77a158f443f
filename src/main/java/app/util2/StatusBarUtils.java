/*
 * Configures system bars for an activity. It makes the status and navigation bars transparent with
 * content drawn behind them, picks light or dark bar icons, and reports bar heights and the
 * gesture navigation setting. setStatusBarAndNavigationBar runs these in a fixed order, because
 * setTransparentStatusBar replaces the window's system UI flags and would drop icon color flags
 * set earlier. It also disables status bar features through the statusbar service by reflection,
 * and broadcasts the alarm icon state to the system UI package.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torviria.core.utils.VGlobalThemeUtils;

import java.lang.reflect.Method;

public class StatusBarUtils {
    private static final int TRANSPARENT_WHITE = Color.parseColor("#00FFFFFF");
    private static final int TRANSPARENT_BLACK = Color.parseColor("#00000000");
    /**
     * The value of the navigation_gesture_on secure setting that isGestureNavigationOn treats as
     * gesture navigation. It is public and mutable, and the check reads it on each call.
     */
    public static int NAV_GESTURE_ON = 0;

    /**
     * 获取导航栏高度
     *
     * @param includeGestureNav 为 true 时不论导航方式都返回导航栏高度
     */
    public static int getNavigationBarHeight(Context context, boolean includeGestureNav) {
        // Reads the height from the system resources, not the app's. Returns 0 when gesture
        // navigation is off and includeGestureNav is false, or when the dimension doesn't exist.
        if (includeGestureNav || isGestureNavigationOn(context)) {
            Resources resources = Resources.getSystem();
            int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (identifier != 0) {
                return resources.getDimensionPixelSize(identifier);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        int statusBarHeight = 0;
        // getIdentifier returns 0 when the dimension is absent, leaving the height at 0.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(identifier);
        }
        return statusBarHeight;
    }


    public static boolean isGestureNavigationOn(Context context) {
        // The setting defaults to 0 when absent, which equals NAV_GESTURE_ON, so a device without
        // it counts as using gesture navigation.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) == NAV_GESTURE_ON;
    }

    /**
     * 设置透明导航
     *
     * @param context 上下文
     */
    public static void setTransparentNavigationBar(Activity context) {
        Window window = context.getWindow();

        // 清除半透明导航栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // 由窗口绘制系统栏的背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 允许内容延伸到刘海区域
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);

        // Turning off contrast enforcement stops the system from adding a scrim behind the bar,
        // which would otherwise cover the transparent color set next.
        window.setNavigationBarContrastEnforced(false);

        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * 设置系统栏图标颜色
     *
     * @param context 上下文
     * @param isLight 是否是亮色
     */
    public static void setNavigationBarIconColor(Activity context, boolean isLight) {
        if (context == null) {
            return;
        }

        LogUtils.logDebug("StatusBarUtils", "setNavigationBarIconColor isLight:" + isLight);

        // The read-modify-write keeps the other visibility flags. The light navigation bar flag
        // asks for dark icons suited to a light background.
        int systemUiVisibility = context.getWindow().getDecorView().getSystemUiVisibility();
        if (isLight) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        context.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * 设置透明状态栏
     *
     * @param context 上下文
     */
    public static void setTransparentStatusBar(Activity context) {
        // The visibility call below overwrites every system UI flag, including any light bar flags
        // set earlier, so icon colors must be applied after this method.
        Window window = context.getWindow();

        // 内容延伸到状态栏和导航栏下方
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 清除半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 由窗口绘制系统栏的背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 设置状态栏和下方导航栏
     */
    public static void setStatusBarAndNavigationBar(Activity context) {
        setTransparentStatusBar(context);
        setTransparentNavigationBar(context);
        boolean isWindowBgLight = true;
        // Dark mode forces false. Otherwise the default true applies unless a global theme
        // supplies its own boolean.
        if (LockScreenUtils.isDarkMode(context)) {
            isWindowBgLight = false;
        } else {
            Context context1 = context.getApplicationContext();
            if (VGlobalThemeUtils.isApplyGlobalTheme(context1)) {
                try {
                    // Looks up a theme boolean resource through the global theme helper; an
                    // identifier of 0 means it isn't defined and the default stays.
                    int identifier = VGlobalThemeUtils.getGlobalIdentifier(context1, "config_window_statusbar_bg_light", "bool", "vivo");
                    if (identifier != 0) {
                        isWindowBgLight = context1.getResources().getBoolean(identifier);
                    }
                } catch (Exception e) {
                    LogUtils.logErrorTagged("StatusBarUtils", "setStatusBarAndNavigationBar error:" + e);
                }
            }
        }
        // Both bars get the same value, applied after the transparency calls so their flag
        // overwrite can't undo it.
        setStatusBarTextColor(context, isWindowBgLight);
        setNavigationBarIconColor(context, isWindowBgLight);
    }

    public static int visibleState = 1;
    public static int enabledState = 1;


    /**
     * 通过反射调用状态栏服务的 disable 方法，禁用状态栏相关功能
     *
     * @param state 传给 disable 的标志位
     */
    @SuppressLint("SecDev_Quality_DR_34")
    public static void setStatusBarDisable(Context context, int state) {
        try {
            // Reflection targets a disable(int) method on the object returned for the statusbar
            // service. When that object is null nothing happens, and any failure is only logged.
            Object statusBarService =  context.getSystemService("statusbar");
            if (statusBarService != null) {
                 Method expand = statusBarService.getClass().getMethod("disable", int.class);
                expand.invoke(statusBarService, state);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("StatusBarUtils", "setStatusBarDisable = e:" + e);
        }
    }

    /**
     * @param enabled
     * 发送广播，通知状态栏更新图标状态
     */
    public static void setStatusBarIcon(Context context, boolean enabled) {
        LogUtils.logDebug("StatusBarUtils", "setStatusBarIcon = enabled:" + enabled);
        Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
        intent.putExtra("alarmSet", enabled);
        // The broadcast is restricted to the system UI package, and alarmSet carries the enabled
        // state.
        intent.setPackage("com.android.systemui");
        context.sendBroadcast(intent);
    }

    /**
     * 设置状态栏图标颜色
     *
     * @param context               上下文
     * @param isAlwaysLightTextMode 是否是亮色
     */
    public static void setStatusBarTextColor(Activity context, boolean isAlwaysLightTextMode) {
        if (context == null) {
            return;
        }

        LogUtils.logDebug("StatusBarUtils", "setStatusBarTextColor isLight:" + isAlwaysLightTextMode);

        int systemUiVisibility = context.getWindow().getDecorView().getSystemUiVisibility();
        // true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which Android uses to draw dark status bar
        // icons for a light background; other flags are kept.
        if (isAlwaysLightTextMode) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        context.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }
}
