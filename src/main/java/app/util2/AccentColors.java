/*
 * Picks the home-screen accent color and the primary text color from three inputs: whether the
 * device counts as overseas, the ROM version, and dark mode. Overseas devices choose between two
 * fixed colors by dark mode alone. Other devices choose a base color by ROM version and derive a
 * night variant from it in dark mode.
 */
package app.util2;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;
import com.torviria.core.utils.VThemeIconUtils;

import vivo.util.VivoThemeUtil;

/**
 * 首页主色调
 */
public class AccentColors
{
    // ROM 15 以下的主色
    private static final int lightAccentColor = Color.parseColor("#579CF8");
    // ROM 15 及以上的主色
    private static final int darkAccentColor = Color.parseColor("#0F77FF");
    // 海外默认主色
    private static final int defaultAccentColor = Color.parseColor("#0F77FF");
    // 海外深色模式主色
    private static final int dynamicAccentColor = Color.parseColor("#2785FF");

    /**
     * 获取主颜色
     * @return 主颜色整型值
     */
    public static int getAccentColor(Context context)
    {
        int color;
        // Overseas devices ignore the ROM version entirely.
        if (OverseasChecker.getInstance().isOverseas())
        {
            if (LockScreenUtils.isDarkMode(context))
            {
                color = dynamicAccentColor;
            }
            else
            {
                color = defaultAccentColor;
            }
        }
        else
        {
            int accent;
            // Read once and reused below, so the base color and the dark-mode transform always
            // follow the same ROM branch.
            boolean isRom15 = RomVersion.getInstance().isAtLeast15();
            if (isRom15)
            {
                accent = darkAccentColor;
            }
            else
            {
                accent = lightAccentColor;
            }
            color = accent;
            if (LockScreenUtils.isDarkMode(context))
            {
                // ROM 15 and later lightens the base color through overlayColorWhite, while
                // earlier ROMs convert it with changeToNightModeColor.
                if (isRom15)
                {
                    color = VThemeIconUtils.overlayColorWhite(accent);
                }
                else
                {
                    color = VThemeIconUtils.changeToNightModeColor(accent);
                }
            }
        }
        return color;
    }

    /**
     * 获得主题文字颜色
     * @return 主题文字颜色整型值
     */
    public static int getTextColorPrimary(Context context) {
        // 获取主题文字颜色
        return OverseasChecker.getInstance().isOverseas() ?
                ContextCompat.getColor(context, R.color.mx_theme_dynamic_text_color)
                : VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary);
    }
}
