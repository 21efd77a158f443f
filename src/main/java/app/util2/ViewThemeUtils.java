/*
 * Applies theme-dependent background colors and rounded-corner drawables to views. Colors are
 * chosen by three checks: whether a global theme is applied, whether the device counts as
 * overseas, and whether dynamic color is enabled. The public methods pick a color and a radius,
 * then either set a flat color or hand off to applyRoundedBackground or applyCornerStyle, which
 * install a VRoundedCornerDrawable. Several public methods return early on a null view or when a
 * global theme is applied.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.view.activity.SetAlarmDialogActivity;
import com.android.BBKClock.settings.SettingsDialogActivity;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.listitem.VListContent;

/**
 * 组件主题相关工具库
 */
public class ViewThemeUtils
{
    private static int getThemeTextColor(Context context)
    {
        // applyCornerStyle uses the result as the drawable's fill color; the order of precedence
        // is global theme, then overseas with dynamic color, then the default shadow color.
        int color = 0;
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) 
        {
            color = ContextCompat.getColor(context, R.color.vigour_text_color_primary_dark);
            // A resolved value of 0 falls back to looking the color up by name through the global
            // theme identifier, and the result then goes through ClickColorHelper.getPressedColor.
            if (color == 0) 
            {
                color = VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_text_color_primary_light", "color", "vivo"));
                color = com.torviria.widget.vclickdrawable.ClickColorHelper.getPressedColor(context, color);
            }
        } 
        else if (OverseasChecker.getInstance().isOverseas() && VThemeIconUtils.isMyDynamicColorEnable(context)) 
        {
            color = ContextCompat.getColor(context, R.color.mx_theme_dynamic_shadow_bg_color);
        } 
        else 
        {
            color = ContextCompat.getColor(context, R.color.mx_blue_theme_shadow_color);
        }
        return color;
    }

    /**
     * 判断是否为时钟独立窗口或者设置界面
     */
    private static boolean isSettingsOrAlarmDialog(Activity activity)
    {
        return activity instanceof SettingsDialogActivity || activity instanceof SetAlarmDialogActivity;
    }

    /// 圆角矩形背景

    /**
     * 设置一个带圆角的背景
     */
    private static void applyRoundedBackground(View view, int radius, int color)
    {
        if (view == null)
        {
            return;
        }
        Drawable background = view.getBackground();
        VRoundedCornerDrawable drawable;
        // An existing rounded drawable is reused as it is, so radius and color only shape a newly
        // created one; setDrawG2RoundRectRadii is switched on in both cases.
        if (background instanceof VRoundedCornerDrawable)
        {
            drawable = (VRoundedCornerDrawable) background;
        }
        else
        {
            drawable = new VRoundedCornerDrawable(radius, color);
        }
        drawable.setDrawG2RoundRectRadii(true);
        view.setBackground(drawable);
    }

    /**
     * 应用单一主题的纯色矩形作为view的背景
     */
    public static void applyThemeBackgroundColor(Activity activity, View... views)
    {
        // Does nothing when isContinueWithUnlockOs is false or a global theme is applied, and
        // current backgrounds stay in place.
        if (!FunctionUtils.isContinueWithUnlockOs() || VGlobalThemeUtils.isApplyGlobalTheme(activity))
        {
            return;
        }
        // Overseas devices with dynamic color use the dynamic clock background; all other cases
        // use the same transparency animator color.
        int color = OverseasChecker.getInstance().isOverseas() ? VThemeIconUtils.isMyDynamicColorEnable(activity) ? ContextCompat.getColor(activity, R.color.mx_theme_dynamic_clock_bg_color) : ContextCompat.getColor(activity, R.color.mx_anim_transparency_animator_color) : ContextCompat.getColor(activity, R.color.mx_anim_transparency_animator_color);
        // Settings and alarm dialog activities outside normal display mode override that choice
        // with the accessibility background color.
        if (ViewThemeUtils.isSettingsOrAlarmDialog(activity) && !DisplayModeUtils.isNormalMode(activity))
        {
            color = ContextCompat.getColor(activity, R.color.accessibility_bg_color);
        }
        // Every view in the list gets the same flat color as its background.
        for (View view : views)
        {
            view.setBackgroundColor(color);
        }
    }

    /**
     * 应用一个卡片圆角的背景到view上
     */
    public static void applyRoundedCardBackground(View view)
    {
        if (view == null)
        {
            return;
        }
        int radius = GlobalSettingUtil.getStyleLRadius(view.getContext());
        int textColor = ContextCompat.getColor(view.getContext(), R.color.mx_blue_theme_shadow_color);
        Color color = Color.valueOf(textColor);
        Context context = view.getContext();
        boolean isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // Under a global theme, a non-zero color whose alpha is 0 is made opaque: it keeps its
        // red, green and blue and gets alpha 255, so the card stays visible. A color of exactly 0
        // stays as it is.
        if (isGlobalTheme && textColor != 0 && color.alpha() == 0f)
        {
            int newAlpha = 255;
            int accentColor = ColorUtils.setAlphaComponent(textColor, newAlpha);
            textColor = accentColor;
        }
        else if (!isGlobalTheme && OverseasChecker.getInstance().isOverseas() && VThemeIconUtils.isMyDynamicColorEnable(context))
        {
            // Only without a global theme, and only on overseas devices with dynamic color, is the
            // shadow color replaced by the dynamic shadow background.
            textColor = ContextCompat.getColor(context, R.color.mx_theme_dynamic_shadow_bg_color);
        }
        applyRoundedBackground(view, radius, textColor);
    }

    /**
     * 应用一个卡片圆角的背景到view上
     */
    public static void applyRoundedBackgroundWithRadius(View view, int radius)
    {
        if (view == null)
        {
            return;
        }
        // No theme checks here: the shadow color is always used with the caller's radius.
        int textColor = ContextCompat.getColor(view.getContext(), R.color.mx_blue_theme_shadow_color);
        applyRoundedBackground(view, radius, textColor);
    }

    /**
     * 应用一个主题的背景颜色到view上
     */
    public static void applyThemeBackground(Activity activity, View view)
    {
        boolean isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(activity);
        // Same color choice as applyThemeBackgroundColor, but for one view, without the unlock OS
        // check and without the dialog override.
        if (!isGlobalTheme)
        {
            view.setBackgroundColor(OverseasChecker.getInstance().isOverseas() ? VThemeIconUtils.isMyDynamicColorEnable(activity) ? ContextCompat.getColor(activity, R.color.mx_theme_dynamic_clock_bg_color) : ContextCompat.getColor(activity, R.color.mx_anim_transparency_animator_color) : ContextCompat.getColor(activity, R.color.mx_anim_transparency_animator_color));
        }
    }

    /**
     * 应用v主题的背景色到视图上
     */
    public static void applyDynamicBackground(Context context, View view)
    {
        boolean isOverseas = OverseasChecker.getInstance().isOverseas();
        boolean isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // In every other case the view's background is left untouched.
        if (isOverseas && !isGlobalTheme && VThemeIconUtils.isMyDynamicColorEnable(context))
        {
            int color = ContextCompat.getColor(context, R.color.mx_theme_dynamic_clock_dark_bg_color);
            view.setBackgroundColor(color);
        }
    }


    /**
     * 设置列表卡片样式，cardStyleType 为 1~4 时设置对应的卡片样式，其它值不设置
     */
    public static void setListCardStyle(VListContent content, int cardStyleType)
    {
        if (!FunctionUtils.isContinueWithUnlockOs())
        {
            return;
        }

        content.showDivider(false);

        // Values outside 1 to 4 leave the card style unchanged, although showDivider(false) has already been
        // called.
        switch (cardStyleType)
        {
            case 1:
                content.setCardStyle(1);
                break;
            case 2:
                content.setCardStyle(2);
                break;
            case 3:
                content.setCardStyle(3);
                break;
            case 4:
                content.setCardStyle(4);
                break;
            default:
                break;
        }
    }

    /// V主题圆角

    private static void applyCornerStyle(View view, int radius, int cornerType, boolean isOverseasDevice, boolean isGlobalTheme)
    {
        if (view == null)
        {
            return;
        }

        Context context = view.getContext();
        // A new drawable is built on every call, unlike applyRoundedBackground, so the theme color
        // and the radius always take effect.
        int colorPrimary = getThemeTextColor(context);

        VRoundedCornerDrawable drawable = new VRoundedCornerDrawable(radius, colorPrimary);
        drawable.setDrawG2RoundRectRadii(true);
        // cornerType sets the four corner flags: 1 turns on all, 2 the first two, 3 the last two,
        // 4 none; other values keep the drawable's default corners.
        if (cornerType == 1)
        {
            drawable.setCorner(true, true, true, true);
        }
        else if (cornerType == 2)
        {
            drawable.setCorner(true, true, false, false);
        }
        else if (cornerType == 3)
        {
            drawable.setCorner(false, false, true, true);
        }
        else if (cornerType == 4)
        {
            drawable.setCorner(false, false, false, false);
        }
        view.setBackground(drawable);
        // Under a global theme the view also gets an outline with the same radius, so its shadow
        // and any outline clipping follow the rounded shape.
        if (isGlobalTheme)
        {
            // 设置圆角轮廓
            view.setOutlineProvider(new ViewOutlineProvider()
            {
                @Override
                public void getOutline(View view, Outline outline)
                {
                    // Width and height are read when the outline is requested, so the outline
                    // follows later size changes; radius is the value captured from the enclosing
                    // call.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }
    }

    /**
     * 应v主题的圆角大小
     */
    public static void applyCornerStyleWithRadius(View view, int cornerType, boolean isOverseasDevice, boolean isGlobalTheme)
    {
        if (view == null)
        {
            return;
        }
        // The radius always comes from getStyleLRadius, so callers only choose which corners are
        // rounded.
        int radius = GlobalSettingUtil.getStyleLRadius(view.getContext());
        applyCornerStyle(view, radius, cornerType, isOverseasDevice, isGlobalTheme);
    }
}
