/*
 * Switches a Context's resources between the device's default display density and a saved density,
 * and converts dp values to whole pixels. updateDensityDpi forces the default density and returns
 * the density it replaced. A caller can later pass that value to setDensityDpi to restore it, and
 * both write through Resources.updateConfiguration.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.util.DisplayMetrics;

import com.torviria.core.utils.VLogUtils;

public class DensityUtils {
    // 换算结果绝对值不超过该值时返回0
    public static final float FLOAT_PLACES = 0.2f;

    /**
     * 系统显示缩放大小
     */
    public interface DensityListener {
        /**
         * 缩放改变监听
         * @param density 当前缩放大小
         */
        void onDensityChanged(float density);
    }
    /**
     * 更新系统显示缩放配置
     * @param mContext 当前Context
     * @param l 缩放监听
     * @return 更新前的显示密度
     */
    public static int updateDensityDpi(Context mContext, DensityListener l) {
        // -1 is returned when there is no Context; setDensityDpi ignores it because it is not
        // positive.
        int densityDpi = -1;
        if (mContext == null) {
            return densityDpi;
        }
        Resources rcs = mContext.getResources();
        Configuration cfg = rcs.getConfiguration();
        // Read before any change, so the return value is the old density even when it is reset
        // below.
        densityDpi = cfg.densityDpi;
        int mDefaultDensityDpi = getDefaultDensityDpi();
        // Compares the live display metrics against the default; e.g. with a default of 480 and a
        // current 560, the config becomes 480, 560 is returned and the listener gets density 3.0
        // (480/160).
        if (rcs.getDisplayMetrics().densityDpi != mDefaultDensityDpi) {
            cfg.densityDpi = mDefaultDensityDpi;
            rcs.updateConfiguration(cfg, rcs.getDisplayMetrics());
            if (l != null) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("updateNewDensityDpi", "newDensity= " + rcs.getDisplayMetrics().density);
                }
                l.onDensityChanged(rcs.getDisplayMetrics().density);
            }
        }
        return densityDpi;
    }

    /**
     * 获取系统默认密度
     * @return 系统默认密度
     */
    public static int getDefaultDensityDpi() {
        // The emulator property takes precedence over the device property; if neither is set the
        // result is 160.
        return SystemProperties.getInt("qemu.sf.lcd_density", SystemProperties.getInt("ro.sf.lcd_density", 160));
    }

    /**
     * 修改调整后的系统显示密度
     * 状态变更为恢复默认设置
     * @param mContext 当前Context
     * @param densityDpiTemp 当前的密度
     */
    public static void setDensityDpi(Context mContext, int densityDpiTemp) {
        if (densityDpiTemp > 0 && mContext != null) {
            Resources rcs = mContext.getResources();
            Configuration cfg = rcs.getConfiguration();
            //当前密度与原有密度不同，将重新修改！
            DisplayMetrics disPlay = rcs.getDisplayMetrics();
            if (disPlay.densityDpi != densityDpiTemp) {
                cfg.densityDpi = densityDpiTemp;
                rcs.updateConfiguration(cfg, rcs.getDisplayMetrics());
            }
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i("recoverDefaultDensityDpi", "error：densityDpiTemp=" + densityDpiTemp + " mContext=" + (mContext != null));
            }
        }
    }

    /**
     * dp转换px
     * @param dipValue dp值
     * @param scale scale值
     * @return 返回px
     */
    public static int dpToPx(float dipValue, float scale) {
        // Written as !(scale > 0) so that zero, negative and NaN scales all fall back to the
        // system density.
        if (!(scale > 0)) {
            scale = Resources.getSystem().getDisplayMetrics().density;
        }
        float pxValue = dipValue * scale;
        if (Math.abs(pxValue) <= FLOAT_PLACES)  {
            return 0;
        }
        // Rounds to the nearest pixel, so 5.1dp at scale 2.0 gives 10.2, then round(10.2) =
        // 10.
        return Math.round(pxValue);
    }
}
