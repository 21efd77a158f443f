/*
 * Holds per-row list state for a checkable row: a content view reference, a clickable flag that
 * starts true and a first-item flag that starts false, each read and written through plain
 * accessors.
 */
package com.android.BBKClock.WorldTime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.common.animation.CheckableRelativeLayout;
import com.vivo.common.animation.IListEditControl;

public class WorldTimeListItemParent extends CheckableRelativeLayout implements IListEditControl {
    public View contentView;
    /**
     * Starts true, so a row counts as clickable until setItemClickable(false) is called.
     */
    private boolean itemClickable = true;
    private boolean firstItem = false;

    public WorldTimeListItemParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorldTimeListItemParent(Context context) {
        // Delegates to the two-argument constructor with null attributes.
        this(context, null);
    }

    public boolean getItemClickable() {
        return this.itemClickable;
    }

    public void setItemClickable(boolean clickable) {
        this.itemClickable = clickable;
    }

    public void setContentView(View cView) {
        this.contentView = cView;
    }

    public View getContentView() {
        return this.contentView;
    }

    public void setIsFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }

    public boolean getIsmIsFirstItem() {
        return this.firstItem;
    }
}
