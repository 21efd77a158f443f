/*
 * Shows a tab item as a filled button whose colors come either from ROM-specific resources or from
 * the global theme. The constructor picks the context to use, and initStyle resolves the normal,
 * selected, text and theme colors along with the sizes and padding, then passes the colors to
 * applyColors. The color fields are kept so that each setColors overload can reapply all four
 * values. setSelected resets the button state, sets the font weight by region and selection, runs
 * the selection hooks, and finally calls the superclass.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.button.ButtonDefaults;
import com.torviria.widget.button.VButton;

/**
 * 背景色Button样式
 */
public class VTabItemButtonStyleImpl extends VButton implements TabItemView {
    private int themeColor;
    private int selectedColor;
    private int normalColor;
    private int normalTextColor;
    private float textSize, textSizeSelected;
    protected int tabLayoutArea = 100;
    private TextView titleView;
    /**
     * This may be replaced by a ROM-version-mapped context, and every resource lookup in initStyle
     * goes through it.
     */
    private Context context;
    protected boolean globalThemeApplied = false;

    public VTabItemButtonStyleImpl(Context context) {
        this(context, null);
    }

    public VTabItemButtonStyleImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabItemButtonStyleImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.style.VTabItem_Button_Style);
        this.context = context;
        // Worked out before initStyle runs. When no global theme is applied, resources resolve
        // through the context returned by ResMapManager.byRomVer.
        globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);
        if (!globalThemeApplied) {
            this.context = ResMapManager.byRomVer(context);
        }
        initStyle(this.context);
    }

    private void initStyle(Context context) {
        titleView = getButtonTextView();
        normalTextColor = VResUtils.getColor(this.context, R.color.torviria_vtablayout_button_item_normal_text_color_rom15_0);
        this.themeColor = VThemeIconUtils.getThemeMainColor(this.context);
        this.normalColor = VResUtils.getColor(this.context, R.color.torviria_vtablayout_button_item_normal_color_rom15_0);
        // The selected fill is derived from the theme color with factor 0.15. The global-theme
        // branch below may replace it.
        this.selectedColor = VViewUtils.colorPlusAlpha(this.themeColor, 0.15f);
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            themeColor = VResUtils.getColor(this.context, ButtonDefaults.getThemeColorRes());
            // When the theme color equals this fixed default, the text and theme colors are looked
            // up by name in the global theme resources, and both fills are derived from them with
            // factor 0.2.
            if (themeColor == Color.parseColor("#579CF8")) {//全局主题下取到的是默认色时，改用全局主题资源中的颜色
                themeColor = VResUtils.getColor(this.context, VGlobalThemeUtils.getGlobalIdentifier(this.context, "title_btn_text_defualt_normal_light", "color", "vivo"));
                normalTextColor = VResUtils.getColor(this.context, VGlobalThemeUtils.getGlobalIdentifier(this.context, "text_menu_color", "color", "vivo"));
                this.selectedColor = VViewUtils.colorPlusAlpha(this.themeColor, 0.2f);
                this.normalColor = VViewUtils.colorPlusAlpha(this.normalTextColor, 0.2f);
            } else {
                // When the theme color is not that default, all three colors come from the button
                // default resource ids.
                normalTextColor = VResUtils.getColor(this.context, ButtonDefaults.getNormalTextColorRes());
                this.normalColor = VResUtils.getColor(this.context, ButtonDefaults.getNormalFillColorRes());
                this.selectedColor = VResUtils.getColor(this.context, ButtonDefaults.getSelectedFillColorRes());
            }
        }
        this.textSize = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_button_item_normal_text_size);
        applyColors(this.normalColor, this.selectedColor, this.normalTextColor, this.themeColor);
        // Pads get their own minimum-width dimension.
        setMinWidth(VResUtils.getDimensionPixelSize(this.context, VDeviceUtils.isPad() ? R.dimen.torviria_vtablayout_button_item_pad_min_width : R.dimen.torviria_vtablayout_button_item_min_width));
        setMinHeight(VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_button_item_min_height_rom16_0));

        setMarqueeIsCoverCN(true);
        // The button itself takes no clicks.
        setClickable(false);
        setCompatMode(true);
        setIsInterceptStateColorComp(false);

        int paddingStartEnd = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtablayout_button_item_padding_start_end);
        // Domestic style 16 applies the same padding on all four sides; otherwise only start and
        // end change, and the current top and bottom padding are kept.
        if (VRomVersionUtils.isDomesticStyle16(this.context))
            setPaddingRelative(paddingStartEnd, paddingStartEnd, paddingStartEnd, paddingStartEnd);
        else
            setPaddingRelative(paddingStartEnd, this.getPaddingTop(), paddingStartEnd, this.getPaddingBottom());
        // Unit 0 is pixels, which matches the pixel size read with getDimensionPixelSize.
        applyTextSize(0, textSize);
        // Both the button and its inner title are hidden from accessibility services.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void setColors(ColorStateList color) {
        // Normal is read from the enabled state and selected from the enabled-selected state,
        // falling back to the title's current text color. The text and theme colors are kept.
        normalColor = color.getColorForState(LinearLayout.ENABLED_STATE_SET, titleView.getCurrentTextColor());
        selectedColor = color.getColorForState(LinearLayout.ENABLED_SELECTED_STATE_SET, titleView.getCurrentTextColor());
        applyColors(normalColor, selectedColor, normalTextColor, themeColor);
    }

    @Override
    public void setText(CharSequence textCs) {
        super.setText(textCs);
    }

    @Override
    public void setIcon(Drawable icon) {
    }

    public void setLineWidth(int lineWidth) {
    }

    @Override
    public void setIndicatorColor(int SelectColor) {
    }

    @Override
    public void setIndicatorHeight(int height) {
    }

    @Override
    public void setTabLayoutArea(int tabLayoutArea) {
        this.tabLayoutArea = tabLayoutArea;
    }

    @Override
    public void setSelected(boolean selected) {
        // State is reset first. Overseas builds use weights 600 or 400, and others use 70 or 60,
        // so the values differ by region.
        resetState();
        if (VRomVersionUtils.isOverSeas()) {
            if (selected) {
                applySelectedIndicator();
                setFontWeight(600);
            } else {
                setFontWeight(400);
            }
        } else {
            if (selected) {
                applySelectedIndicator();
                setFontWeight(70);
            } else {
                setFontWeight(60);
            }
        }
        if (selected) {
            onSelectedUpdated();
        } else {
            onUnselectedUpdated();
        }
        // The superclass is called last, after the weight and the hooks have been applied.
        super.setSelected(selected);
    }

    /**
     * Storing all four values lets a later setColors with a ColorStateList reuse these text and
     * theme colors.
     */
    public void setColors(int normalColor, int selectedColor, int normalTextColor, int themeColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.normalTextColor = normalTextColor;
        this.themeColor = themeColor;
        applyColors(normalColor, selectedColor, normalTextColor, themeColor);
    }

    @Override
    public void setIndicatorOffset(float offset, float offsetSelected) {
        // The offsets are only stored in the text size fields, and nothing is resized here.
        this.textSize = offset;
        this.textSizeSelected = offsetSelected;
    }

    @Override
    public void setIndicatorOffsetY(int offsetY) {
    }

    @Override
    public void setTabSelected(boolean selected) {
    }

    @Override
    public ImageView getIconView() {
        // This item has no icon view, so callers must handle null.
        return null;
    }

    @Override
    public TextView getTextView() {
        // This is the same view that initStyle keeps as titleView.
        return super.getButtonTextView();
    }

    @Override
    public void setFollowSystemColor(boolean isFollowAlways) {
        super.setFollowSystemColor(isFollowAlways);
    }

    @Override
    public void setFollowNightSystemColor(boolean isFollow) {
        super.setFollowNightSystemColor(isFollow);
    }
}
