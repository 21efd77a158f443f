package com.torviria.widget.listitem;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * VListItem的子组件的API提供接口
 */
public interface ListItemWidget {

    /**
     * 设置标题最大行数
     *
     * @param maxLines 最大行数
     */
    default void setTitleMaxLines(int maxLines) {
    }

    /**
     * 设置标题最小行与最大行
     *
     * @param minLines 最小行
     * @param maxLines 最大行
     */
    default void setTitleLines(int minLines, int maxLines) {
    }

    /**
     * 刷新布局
     */
    default void refreshLayout() {
    }

    /**
     * 修改箭头颜色
     *
     * @param color 箭头颜色
     */
    default void setArrowBlueWidgetColor(ColorStateList color) {

    }

    /**
     * 设置标题内容
     *
     * @param title 标题内容
     */
    default void setTitle(CharSequence title) {

    }

    /**
     * 设置摘要内容
     *
     * @param summary 摘要文本
     */
    default void setSummary(CharSequence summary) {

    }

    /**
     * 设置底部标题内容
     *
     * @param subtitle 底部标题文本
     */
    default void setSubtitle(CharSequence subtitle) {

    }

    /**
     * 设置右侧组件类型
     *
     * @param widgetType 右侧组件类型，int
     */
    default void setWidgetType(int widgetType) {

    }

    /**
     * 设置widgetView的mode模式
     *
     * @param mode 右侧组件模式，int
     */
    default void setWidgetMode(int mode) {
    }

    /**
     * 设置widget控件的显示内容
     *
     * @param widgetTextContent 右侧组件文本内容，String
     */
    default void setTextWidgetStr(String widgetTextContent) {

    }

    /**
     * 设置badge是否显示
     *
     * @param isShow 是否显示badge
     */
    default void setBadgeVisible(boolean isShow) {

    }


    /**
     * loading显示和隐藏
     * @param visible true 显示， false 隐藏
     */
    default void setLoadingVisible(boolean visible) {

    }

    /**
     * 设置分割线颜色
     *
     * @param color 颜色值
     */
    default void setDividerLineColor(int color) {

    }

    /**
     * Default is a no-op, so the flag is ignored unless an implementation overrides it.
     */
    default void setFollowSystemColor(boolean isFollowSystemColor) {
    }

    /**
     * 右侧组件切换为文本框时,设置文本框颜色
     *
     * @param colorStateList 文本颜色
     */
    default void setTextWidgetColor(ColorStateList colorStateList) {
    }

    /**
     * 设置起始与结束边距
     *
     * @param start 起始边距
     * @param end   结束边距
     */
    default void setPaddingPair(int start, int end) {

    }

    /**
     * widgetView添加位置
     *
     * @param index 添加位置
     * @param child widgetView
     */
    default void setWidgetView(int index, View child) {

    }

    /**
     * 提供重置控件的样式方法
     */
    default void reset() {
    }

    /**
     * 设置展开状态
     *
     * @param state 是否为展开后的状态
     * @param animationEnable 是否有动画
     */
    default void setExpandState(boolean state, boolean animationEnable) {
    }

    /**
     * No-op by default, so width, height and animate have no effect unless an implementation
     * overrides it.
     */
    default void updateLayout(int width, int height, boolean animate) {
    }

    /**
     * No-op by default; only overriding implementations honor the card style value.
     */
    default void setCardStyle(final int cardStyle) {
    }

    /**
     * 获取标题控件
     * @return 标题控件
     */
    default TextView getTitleView() {
        // Returns null unless overridden, so callers must null-check; the same holds for every
        // getter below.
        return null;
    }

    /**
     * 获取摘要控件
     * @return 摘要控件
     */
    default TextView getSummaryView() {
        return null;
    }

    /**
     * 获取底部标题控件
     * @return 底部标题控件
     */
    default TextView getSubtitleView() {
        return null;
    }

    /**
     * 获取右箭头控件
     * @return 右箭头控件
     */
    default ImageView getArrowView() {
        return null;
    }

    /**
     * 获取开关
     * @return 开关控件
     */
    default View getSwitchView() {
        // Typed as View rather than a switch class, so callers must cast before using
        // switch-specific methods.
        return null;
    }

    /**
     * 获取图标控件
     * @return 图标控件
     */
    default ImageView getIconView() {
        return null;
    }

    /**
     * 获取badge控件
     * @return badge控件
     */
    default ImageView getBadgeView() {
        return null;
    }

    /**
     * 获取自定义组件
     * @return 自定义组件控件
     */
    default View getCustomWidget() {
        // Returns null unless overridden; callers cannot assume a custom widget exists.
        return null;
    }

    /**
     * 设置自定义图标
     * @param imageView 自定义图标
     */
    default void setCustomIconView(ImageView imageView) {
    }

    /**
     * 设置图标
     * @param drawable 图标
     */
    default void setIcon(Drawable drawable) {
    }

    /**
     * 设置图标大小
     * @param iconSize 图标大小
     */
    default void setIconSize(int iconSize) {
    }

    /**
     * 设置图标左间距
     * @param marginStart  左间距
     */
    default void setMarginStart(int marginStart) {
    }

    /**
     * 设置图标右间距
     * @param marginEnd 右间距
     */
    default void setMarginEnd(int marginEnd) {
    }
    /**
     * 设置图标左右间距
     * @param margin 左右间距
     */
    default void setMarginStartAndEnd(int margin) {
    }

    /**
     * 设置标题省略模式
     * @param truncateAt 省略模式
     */
    default void setTitleViewEllipsize(TextUtils.TruncateAt truncateAt){

    }

    /**
     * 设置是否跟随系统圆角
     * @param islineated 是否跟随
     */
    default void setFollowFillet(boolean islineated){

    }

}
