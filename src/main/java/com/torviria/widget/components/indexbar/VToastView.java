/*
 * Stacks a text view and an icon view at full size and keeps exactly one of them visible: showText
 * reveals the text and hides the icon, and showIcon does the opposite. Panel colour and corner
 * radius reach the background only when it is a VRoundedCornerDrawable, and text colour goes to
 * both children.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;

public class VToastView extends FrameLayout implements ToastContent {
    /*
     * 用于显示文字
     */
    private final VToastTextView textView;
    /*
     * 用于显示图标
     */
    private final VToastImageView iconView;

    public VToastView(Context context) {
        // Uses toastTextStyle as the default style attribute for this container.
        super(context,null, R.attr.toastTextStyle);
        textView = new VToastTextView(context);
        this.addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iconView = new VToastImageView(context);
        this.addView(iconView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        VReflectionUtils.setNightMode(this, 0);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden child takes no layout space.
     */
    private void setContentVisible(boolean showText) {
        if (textView != null) {
            textView.setVisibility(showText ? VISIBLE : GONE);
        }
        if (iconView != null) {
            iconView.setVisibility(showText ? GONE : VISIBLE);
        }
    }

    @Override
    public TextView getTextView() {
        return textView;
    }

    @Override
    public ImageView getIconView() {
        return iconView;
    }

    @Override
    public void setContentTextColor(int textColor) {
        if (textView != null) {
            textView.setContentTextColor(textColor);
        }
        if (iconView != null) {
            iconView.setContentTextColor(textColor);
        }
    }

    @Override
    public void setPanelColor(int color) {
        // Ignored when the background is not a VRoundedCornerDrawable, including before one has
        // been set.
        if (getBackground() instanceof VRoundedCornerDrawable) {
            ((VRoundedCornerDrawable) getBackground()).setColor(color);
        }
    }

    @Override
    public void showText(CharSequence text, int fixedPosition) {
        if (textView != null) {
            textView.showText(text, fixedPosition);
        }
        setContentVisible(true);
    }

    @Override
    public void showIcon(Bitmap icon, boolean isHeader, int fixedPosition) {
        if (iconView != null) {
            iconView.showIcon(icon, isHeader, fixedPosition);
        }
        setContentVisible(false);
    }

    @Override
    public void setCornerRadius(float radius) {
        // Like setPanelColor, this only affects a VRoundedCornerDrawable background.
        if (getBackground() instanceof VRoundedCornerDrawable) {
            ((VRoundedCornerDrawable) getBackground()).setRadius(radius);
        }
    }
}
