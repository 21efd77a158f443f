/*
 * Holds one item view together with its bound item and the adapter's callback dispatchers, and
 * forwards bind, click, touch and long-click events to them along with itself and the given
 * position. ItemAdapter calls bindItem and the setters when binding and calls recycle when the
 * view is recycled. Subclasses react through onBindItem and onRecycle.
 */
package com.android.BBKClock.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemView的持有者
 */
public class ItemViewHolder<T extends AdapterItem> extends RecyclerView.ViewHolder {
    private T item;
    private ItemAdapter.ItemBinder binder;
    private ItemAdapter.ItemClickListener clickListener;
    private ItemAdapter.ItemTouchListener touchListener;
    private ItemAdapter.ItemLongClickListener longClickListener;

    public interface ViewHolderFactory {

        ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType);
    }

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The field is set before the hook runs, so getItem already returns the new item inside
     * onBindItem.
     */
    public final void bindItem(T item) {
        this.item = item;
        onBindItem(item);
    }

    protected void onBindItem(T item) {

    }

    public final T getItem() {
        return item;
    }

    /**
     * Each dispatch method does nothing while its callback is unset, for example after recycle.
     */
    public final void dispatchBind(int position) {
        if (binder != null) {
            binder.bind(this, position);
        }
    }

    public final void dispatchClick(int position) {
        if (clickListener != null) {
            clickListener.onClick(this, position);
        }
    }

    public final void dispatchTouch(int position, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(this, position, event);
        }
    }

    public final void dispatchLongClick(int position) {
        if (longClickListener != null) {
            longClickListener.onLongClick(position, this);
        }
    }

    protected void onRecycle() {

    }

    /**
     * Clears the item, binder and click listener before calling the subclass hook; the touch and
     * long-click listeners stay set until the next bind replaces them.
     */
    public final void recycle() {
        item = null;
        binder = null;
        clickListener = null;

        onRecycle();
    }

    public final void setBinder(ItemAdapter.ItemBinder binder) {
        this.binder = binder;
    }

    public final void setClickListener(ItemAdapter.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setTouchListener(ItemAdapter.ItemTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public final void setLongClickListener(ItemAdapter.ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
