// Stand-in for the phone maker's VListPopupWindow: a ListPopupWindow showing its items' titles, anchored to a
// view, reporting clicks to its item listener.
package com.torviria.widget.popup;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class VListPopupWindow extends ListPopupWindow {
    /** Told when the popup shows and when it is dismissed. */
    public interface PopupStateListener {
        void onShow(VListPopupWindow window);

        void onDismiss(VListPopupWindow window);
    }

    private final Context context;
    private final List<PopupMenuItem> menuItems = new ArrayList<>();
    private final List<PopupItem> items = new ArrayList<>();
    private final List<PopupStateListener> stateListeners = new ArrayList<>();
    private int choiceMode = ListView.CHOICE_MODE_NONE;
    private int minWidth;
    private int maxWidth = Integer.MAX_VALUE;

    public VListPopupWindow(Context context) {
        super(context);
        this.context = context;
        setModal(true);
        setOnDismissListener(null);
    }

    @Override
    public void setOnDismissListener(final android.widget.PopupWindow.OnDismissListener listener) {
        super.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
                for (PopupStateListener stateListener : new ArrayList<>(stateListeners)) {
                    stateListener.onDismiss(VListPopupWindow.this);
                }
            }
        });
    }

    public void addPopupStateListener(PopupStateListener listener) {
        stateListeners.add(listener);
    }

    /** Shows these items. */
    public void setPopupItems(List<? extends PopupItem> newItems) {
        items.clear();
        items.addAll(newItems);
        setAdapter(new ArrayAdapter<PopupItem>(context, android.R.layout.simple_list_item_1, items));
    }

    public void setMenuItems(List<PopupMenuItem> newItems) {
        menuItems.clear();
        menuItems.addAll(newItems);
        setPopupItems(newItems);
    }

    public List<PopupMenuItem> getMenuItems() {
        return menuItems;
    }

    @Override
    public void show() {
        int width = Math.max(minWidth, Math.min(maxWidth, context.getResources().getDisplayMetrics().widthPixels / 2));
        setContentWidth(width);
        super.show();
        if (getListView() != null) {
            getListView().setChoiceMode(choiceMode);
        }
        for (PopupStateListener stateListener : new ArrayList<>(stateListeners)) {
            stateListener.onShow(this);
        }
    }

    public void dismissPopup() {
        dismiss();
    }

    public void setChoiceMode(int mode) {
        choiceMode = mode;
    }

    public void updateItemChecked(int position, boolean checked) {
        if (getListView() != null) {
            getListView().setItemChecked(position, checked);
        }
    }

    public void updateItemPressed(int position, boolean pressed) {
    }

    public void setMaxPopupWidth(int width) {
        maxWidth = width;
    }

    public void setMinPopupWidth(int width) {
        minWidth = width;
    }

    public void setPopupGravity(int gravity) {
        setDropDownGravity(gravity == 3 ? android.view.Gravity.START : android.view.Gravity.END);
    }

    public void setExtraHorizontalOffset(int offset) {
        setHorizontalOffset(getHorizontalOffset() + offset);
    }

    public void setExtraVerticalOffset(int offset) {
        setVerticalOffset(getVerticalOffset() + offset);
    }

    /** Popup style of the given kind. */
    public void B0(int style) {
    }

    /** Clears any offsets set before, so the popup sits under its anchor. */
    public void resetOffsets() {
        setHorizontalOffset(0);
        setVerticalOffset(0);
    }

    /** The items shown. */
    public List<PopupItem> getPopupItems() {
        return items;
    }
}
