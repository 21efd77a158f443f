package com.torviria.widget.components.indexbar;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *  <ul>
 *      <li>内容区域显示接口</li>
 *  </ul>
 */
public interface ToastContent {
    /**
     * 获取Toast中的文字View
     */
    TextView getTextView();

    /**
     * 获取Toast中的图标View
     */
    ImageView getIconView();

    /**
     * @param textColor 显示文字的颜色值
     */
    void setContentTextColor(int textColor);

    /**
     * 设置背景颜色
     */
    void setPanelColor(int color);

    /**
     * 设置圆角
     */
    void setCornerRadius(float radius);

    /**
     * @param text 显示文字
     * @param index   目标item的索引
     */
    void showText(CharSequence text, int index);

    /**
     * @param icon 显示图标
     * @param isHeader 是否为Header
     * @param index    item的索引
     */
    void showIcon(Bitmap icon, boolean isHeader, int index);
}
