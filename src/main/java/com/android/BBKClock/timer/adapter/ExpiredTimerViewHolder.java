/*
 * Holds one expired-timer row. The constructor fixes the text sizes and the row's top margin from
 * the fold state once. Each bind writes the timer's label and formats its stored value, taken as
 * seconds, into a duration. A nested factory inflates the row layout and builds the holder.
 */
package com.android.BBKClock.timer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import listitem.TimerAdapterItem;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.timer.bean.LabeledValue;
import com.android.BBKClock.view.ScaleAbleTextView;

import gartario.FoldDeviceStateManager;

/**
 * 过期计时器列表项视图持有者
 * 用于展示已结束计时器的名称和时长
 * 根据折叠设备状态调整文字大小和边距
 */
public class ExpiredTimerViewHolder extends ItemViewHolder<TimerAdapterItem> {

    // 计时器名称视图
    private final ScaleAbleTextView nameView;
    // 计时器时长视图
    private final ScaleAbleTextView durationView;
    // 根布局
    private final LinearLayout rootLayout;
    // 上下文引用
    private final Context context;

    /**
     * 构造函数
     * @param itemView 列表项视图
     */
    public ExpiredTimerViewHolder(View itemView) {
        super(itemView);
        // The inflated row's root must be a LinearLayout, because its margins are adjusted below.
        rootLayout = (LinearLayout) itemView;
        context = itemView.getContext();

        // 获取视图引用
        nameView = itemView.findViewById(R.id.timer_name);
        durationView = itemView.findViewById(R.id.timer_duration);

        // 获取布局参数，用于调整边距
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();

        // 根据是否处于折叠状态调整文字大小和边距
        if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
            // 折叠状态：无顶部边距
            nameView.setTextSize(context.getResources().getDimensionPixelSize(
                    R.dimen.BBKClock700_listitem_13main_smsp_size));
            durationView.setTextSize(context.getResources().getDimensionPixelSize(
                    R.dimen.BBKClock700_listitem_13main_smsp_size));
            layoutParams.topMargin = 0;
        } else{
            // 非折叠状态：设置顶部边距
            nameView.setTextSize(context.getResources().getDimensionPixelSize(
                    R.dimen.BBKClock700_listitem_14main_smsp_size));
            durationView.setTextSize(context.getResources().getDimensionPixelSize(
                    R.dimen.BBKClock700_listitem_14main_smsp_size));
            // Outside the foldable state the top margin takes the sub-page list item height. These
            // sizes and margins are set only at construction, so a holder built before the fold
            // state changes keeps its old values until it is recreated.
            layoutParams.topMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.BBKClock700_sub_page_list_item_height);
        }

        // 应用更新后的布局参数
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * 获取名称视图
     * @return 名称文本视图
     */
    public TextView getNameView() {
        return nameView;
    }

    /**
     * 绑定数据到视图
     * 设置计时器名称和时长
     *
     * @param item 计时器列表项数据
     */
    @Override
    protected void onBindItem(TimerAdapterItem item) {
        super.onBindItem(item);
        // item.data is used as a LabeledValue: its label becomes the name, and its value is the
        // duration in seconds.
        final LabeledValue labeledValue = item.data;
        // 设置计时器名称
        nameView.setText(labeledValue.getLabel());

        final int initialTimeSeconds = labeledValue.getValue();
        final String text;

        // Example: 125 gives minutes 2 and seconds 5, and both are passed to the timer_time
        // string. 45 takes the else branch and picks the "second" plural for quantity 45, which is
        // also its format argument. Zero and negative values also take the plural branch.
        if (initialTimeSeconds >= 60) {
            // 时长不少于1分钟，按分钟和秒格式化
            int minutes = initialTimeSeconds / 60;
            int seconds = initialTimeSeconds % 60;
            text = context.getResources().getString(R.string.timer_time, minutes, seconds);
        } else {
            // 时长少于1分钟，按秒数的复数形式格式化
            text = context.getResources().getQuantityString(R.plurals.second,
                    initialTimeSeconds, initialTimeSeconds);
        }
        // 设置计时器时长显示
        durationView.setText(text);
    }

    /**
     * 过期计时器视图持有者工厂类
     * 用于创建ExpiredTimerViewHolder实例
     */
    public static class ExpiredTimerViewHolderFactory implements ViewHolderFactory {

        private final LayoutInflater inflater;

        // 构造函数
        public ExpiredTimerViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        // 创建ViewHolder实例
        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but with attach set to false gives the root layout params
            // generated by that parent, which the constructor reads and casts to
            // MarginLayoutParams. viewType is used directly as the layout resource id.
            return new ExpiredTimerViewHolder(
                    inflater.inflate(viewType, parent, false));
        }
    }
}
