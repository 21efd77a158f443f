/*
 * Fits a menu label to its item's width by rebuilding an auto-size rule after each non-empty
 * setText and reapplying it after configuration changes. The size stored by setTextSizeByUnit and
 * the width from setNavMenuItemWidth are read only when that posted rule is built, so both must be
 * set before setText to take effect.
 */
package com.torviria.widget.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VTextUtils;

public class VMenuTextView extends TextView {
    /**
     * Maximum label width handed to the auto-size rule; its default of zero is used if no width is
     * ever set.
     */
    private int navMenuItemWidth;
    /**
     * Stored in sp; zero means not yet set and triggers a fallback to a dimension resource.
     */
    private float inactiveTextSize;

    private VTextUtils.AutoTextChangeRule autoTextRule;

    public VMenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void adjustTextSize() {
        VTextUtils.adjustMultiLineTextSize(this, autoTextRule);
    }

    /**
     * DIP and SP values are stored unchanged, and any other unit is treated as pixels and
     * converted to sp. Nothing is redrawn here; the value is used by the next setText.
     */
    public void setTextSizeByUnit(int unit, float size) {
        if (unit == TypedValue.COMPLEX_UNIT_DIP
                || unit == TypedValue.COMPLEX_UNIT_SP) {
            inactiveTextSize = size;
        } else {
            inactiveTextSize = VPixelUtils.px2sp(getContext(), size);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted so the adjustment runs after the new configuration has been applied to this view.
        // It reuses the rule built by the last setText.
        post(() -> {
            adjustTextSize();
        });
    }

    public void setNavMenuItemWidth(int width) {
        navMenuItemWidth = width;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Null or empty text leaves the previous rule in place and skips resizing.
        if (text != null && !(text.length() == 0)) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The fallback size comes from one of two dimension resources, chosen by the
                    // overseas check.
                    if (VMenuTextView.this.inactiveTextSize == 0) {
                        if (VReflectionUtils.isOverSeas()) {
                            VMenuTextView.this.inactiveTextSize = VPixelUtils.px2sp(VMenuTextView.this.mContext, VMenuTextView.this.mContext.getResources().getDimensionPixelSize(R.dimen.origin_navigation_item_inactive_text_size_vos5_0));
                        } else {
                            VMenuTextView.this.inactiveTextSize = VPixelUtils.px2sp(VMenuTextView.this.mContext, VMenuTextView.this.mContext.getResources().getDimensionPixelSize(R.dimen.origin_navigation_item_inactive_text_size_rom14));
                        }
                    }
                    VMenuTextView.this.autoTextRule = new VTextUtils.AutoTextChangeRule(1.0f,inactiveTextSize, 1.0f, true);
                    VMenuTextView.this.autoTextRule.setMaxWidth(VMenuTextView.this.navMenuItemWidth);
                    if (! VReflectionUtils.isOverSeas()) {
                        // The font limit is set only when the overseas check is false.
                        VMenuTextView.this.autoTextRule.setFontLimit(4);
                    }
                    adjustTextSize ();
                }
            });
        }
    }

    public VMenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
