/*
 * Holds one voice entry of the broadcast list: its label, whether it is selected, a title string
 * picked from the label, the corner type that BroadcastLoader assigns, and the ItemTouchHelper
 * handed in for its row. A label other than the four handled keeps titleRes at 0.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.android.BBKClock.R;

public class BroadcastContentItem extends com.android.BBKClock.base.AdapterItem<String> {
    private final Context context;
    private final String label;
    private boolean selected;
    @StringRes
    private int titleRes;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Corner type as BroadcastLoader sets it: 1 for a lone entry, 2 for the first, 3 for the last
     * and 4 for rows between. Rows keep 4 until it is set.
     */
    private int cornerType = 4;

    BroadcastContentItem(Context ctx, String lbl, boolean isSelected, ItemTouchHelper helper) {
        super(null, -1L);
        context = ctx;
        itemTouchHelper = helper;
        label = lbl;
        selected = isSelected;
        // Maps the label to a string resource. Any other label leaves titleRes at 0, which is not
        // a valid resource id, so getTitleRes then returns nothing usable.
        switch (lbl) {
            case "A": {
                titleRes = R.string.set_broadcast_a;
                break;
            }
            case "B": {
                titleRes = R.string.set_broadcast_b;
                break;
            }
            case "C": {
                titleRes = R.string.set_broadcast_c;
                break;
            }
            case "D": {
                titleRes = R.string.set_broadcast_d;
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public int getViewType() {
        return R.layout.set_broadcast_content_item;
    }

    public int getCornerType() {
        return cornerType;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    @StringRes
    int getTitleRes() {
        return titleRes;
    }

    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
