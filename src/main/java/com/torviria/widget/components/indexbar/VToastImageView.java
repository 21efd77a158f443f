/*
 * Shows an icon as toast content. showIcon wraps a bitmap in a drawable, tints it with the color
 * last stored by setContentTextColor, and sizes it as a square that fits the padded measured area.
 * The tint is read only when showIcon runs, so setContentTextColor must come first to affect an
 * icon. getIconView returns the view itself and getTextView returns null, so callers get this as
 * image content, not text.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;

/**
 * Title: VToastImageView
 * Description: 定制吐司icon的视图,继承于ImageView
 */
public class VToastImageView extends ImageView implements ToastContent {

    private static final String TAG = "vindexbar_6.0.1.2_VToastImageView";

    /**
     * Tint used by showIcon. TRANSPARENT is 0 and means no color filter, so a text color of
     * exactly 0 also turns tinting off.
     */
    private int tintColor = Color.TRANSPARENT;

    public VToastImageView(Context context) {
        // Passes the toastTextStyle theme attribute as the default style, so unset attributes come
        // from whatever style the theme gives that attribute.
        super(context, null, R.attr.toastTextStyle);
        //强制亮色模式
        VReflectionUtils.setNightMode(this, 0);
    }

    /**
     * 设置内容颜色，文字或图标等
     */
    @Override
    public void setContentTextColor(int textColor) {
        // Only stored here. It takes effect on the next showIcon call, not on an icon already
        // shown.
        tintColor = textColor;
    }

    /**
     * 吐司框的主体色
     */
    @Override
    public void setPanelColor(int color) {
    }

    /**
     * 显示文字
     */
    @Override
    public void showText(CharSequence text, int maxLimitSize) {
    }

    /**
     * 显示图标
     */
    @Override
    public void showIcon(final Bitmap bitmap, boolean useTint, int tintColor) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // measure(0, 0) passes UNSPECIFIED specs so the view picks its own size. The bounds
            // below then use that size instead of 0 before the first layout.
            if (getMeasuredWidth() == 0 && getMeasuredHeight() == 0) {
                //尚未测量时先测量View大小
                measure(0, 0);
            }
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            if (this.tintColor != Color.TRANSPARENT) {
                // SRC_IN keeps the bitmap's alpha and replaces its colors with the tint, so the
                // icon's shape shows in a single color.
                drawable.setColorFilter(new PorterDuffColorFilter(this.tintColor, PorterDuff.Mode.SRC_IN));
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "showBitmapContent " + "MeasuredWidth=" + getMeasuredWidth() + ",MeasuredHeight=" + getMeasuredHeight());
            }
            // The square's side is the smaller padded dimension. For example, measured 48x40 with
            // padding 4 on each side gives min(40, 32) = 32, so the bounds are 32x32.
            int min = (Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), getMeasuredHeight() - getPaddingTop() - getPaddingBottom()));
            drawable.setBounds(0, 0, min, min);
            setImageDrawable(drawable);
        }
    }

    /**
     * 设置圆角半径
     */
    @Override
    public void setCornerRadius(float cornerRadius) {
    }

    @Override
    public ImageView getIconView() {
        return this;
    }

    /**
     * 文字内容实现视图
     */
    @Override
    public TextView getTextView() {
        return null;
    }
}
