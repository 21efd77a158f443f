/*
 * Holds the row with the floating add-timer button. The constructor wires both the button's
 * ordinary click listener and its FAB click listener to the same dispatchBind(14) call. Each bind
 * enables or disables the button from the item's enabled flag. A nested factory inflates the row
 * for the given view type.
 */
package com.android.BBKClock.timer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import items.ListItemDefaults;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.button.fab.VFabButton;

import app.util2.ReflectUtils;

/**
 * 计时器添加按钮视图持有者
 * 用于显示"新建计时器"按钮
 */
public class TimerAddButtonViewHolder extends ItemViewHolder<ListItemDefaults> {

    // 浮动操作按钮
    private final VFabButton fabButton;

    /**
     * 构造函数
     * @param itemView 列表项视图
     */
    public TimerAddButtonViewHolder(View itemView) {
        super(itemView);
        // 获取浮动按钮引用
        fabButton = itemView.findViewById(R.id.new_timer_button);

        // 设置夜间模式
        ReflectUtils.setNightMode(fabButton, 0);

        // 设置按钮点击事件
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners run this identical pair of calls, so a change here must be
                // mirrored in the FAB listener below.
                TimerAddButtonViewHolder.this.dispatchBind(14);
                itemView.getContext().getString(R.string.add_timer);
            }
        });
        
        // 设置浮动按钮点击事件
        fabButton.setOnFabClickListener(new com.torviria.widget.button.fab.FabListeners.ClickListener() {
            @Override
            public void onClick() {
                TimerAddButtonViewHolder.this.dispatchBind(14);
                itemView.getContext().getString(R.string.add_timer);
            }
        });
    }

    /**
     * 获取浮动按钮
     * @return VFabButton实例
     */
    public VFabButton getFabButton() {
        return fabButton;
    }

    /**
     * 绑定数据到视图
     * 根据启用状态设置按钮的启用/禁用状态
     *
     * @param item 列表项默认数据
     */
    @Override
    protected void onBindItem(ListItemDefaults item) {
        // The enabled state is reapplied on every bind, because a recycled holder keeps whatever
        // state the previous item left on the button.
        super.onBindItem(item);
        // 设置按钮启用状态
        fabButton.setEnabled(item.isEnabled());
    }

    /**
     * 计时器添加按钮视图持有者工厂类
     * 用于创建TimerAddButtonViewHolder实例
     */
    public static class TimerAddButtonViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        // 构造函数
        public TimerAddButtonViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        // 创建ViewHolder实例
        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            // viewType doubles as the layout resource to inflate, and attach set to false leaves
            // adding the view to the RecyclerView.
            return new TimerAddButtonViewHolder(inflater.inflate(viewType, parent, false));
        }
    }
}
