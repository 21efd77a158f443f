// Stand-in for the phone maker's VBottomNavigationView: the bottom bar of tabs. Items are added with a title
// and an icon and get the ids 0, 1, 2, ...; a click checks the item and reports it as a MenuItem (a click on
// the item already selected goes to that item's reselect listener instead).
package com.torviria.widget.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.torviria.widget.navigation.navigation.NavItemEvent;
import com.torviria.widget.navigation.navigation.VNavMenuItem;

@SuppressLint("RestrictedApi")
public class VBottomNavigationView extends VNavigationBarViewInternal {
    /** Whether bars draw a blurred background; this build never blurs. */
    public static boolean blurEnabled = false;

    /** Told when an item is selected. */
    public interface ItemSelectedListener {
        void onItemSelected(MenuItem item);
    }

    /** Told when an item is clicked while it is already selected. */
    public interface ItemReselectedListener {
        void onItemReselected(MenuItem item);
    }

    /** Told when an operation item (one that is not checked) is clicked. */
    public interface OnItemSelectedListener {
        void onItemSelected(NavItemEvent event);
    }

    /** Marks which items are operation items. */
    public interface SelectionMarker {
    }

    private final MenuBuilder menu;
    private final SparseArray<ItemReselectedListener> reselectListeners = new SparseArray<>();
    private final View dividerLine;
    private ItemSelectedListener selectedListener;
    private int selectedIndex = -1;
    private boolean cardStyle;
    private boolean followSystemColor;

    public VBottomNavigationView(Context context) {
        this(context, null);
    }

    public VBottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The bar draws its icons in their own colours (the app colours its tab icons itself) and by default
        // labels its items the automatic way (every item while there are at most four).
        setItemIconTintList(null);
        setLabelVisibilityMode(-1);
        menu = new MenuBuilder(context);
        dividerLine = new View(context);
        dividerLine.setBackgroundColor(0x1f000000);
        addView(dividerLine, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            Math.max(1, (int) (getResources().getDisplayMetrics().density / 2)), Gravity.TOP));
        menuLayout.setOnMenuItemClickListener(new NavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(VNavMenuItem item) {
                int index = item.getItemId();
                MenuItem menuItem = menu.findItem(index);
                if (index == selectedIndex) {
                    ItemReselectedListener reselect = reselectListeners.get(index);
                    if (reselect != null && menuItem != null) {
                        reselect.onItemReselected(menuItem);
                    }
                    return true;
                }
                selectedIndex = index;
                if (selectedListener != null && menuItem != null) {
                    selectedListener.onItemSelected(menuItem);
                }
                return true;
            }
        });
    }

    @Override
    public int getMaxItemCount() {
        return 5;
    }

    /** Adds an item with its title, spoken label and icon; its id is its position. */
    public void addItem(CharSequence title, CharSequence contentDescription, int iconRes) {
        int index = menuLayout.getChildCount();
        menu.add(0, index, index, title);
        VNavMenuItem item = menuLayout.addNavMenuItem(index, title, true);
        item.setIcon(iconRes);
        item.setContentDesLabel(contentDescription);
    }

    private VNavMenuItem itemAt(int index) {
        View child = menuLayout.getChildAt(index);
        return child instanceof VNavMenuItem ? (VNavMenuItem) child : null;
    }

    /** Shows the item at index with the given title and icon drawable. */
    public void setItemTitleAndIcon(int index, CharSequence title, Drawable icon) {
        VNavMenuItem item = itemAt(index);
        if (item != null) {
            item.setTitle(title);
            item.setIcon(icon);
        }
    }

    /** Shows the item at index with the given title and icon resource. */
    public void setItemTitleAndIcon(int index, CharSequence title, int iconRes) {
        VNavMenuItem item = itemAt(index);
        if (item != null) {
            item.setTitle(title);
            item.setIcon(iconRes);
        }
    }

    /** The icon view of the item at index. */
    public ImageView getIconView(int index) {
        return getItemIconView(index);
    }

    /** Checks the item at index without telling the listeners. */
    public void setItemSelected(int index) {
        if (index < 0 || index >= menuLayout.getChildCount()) {
            return;
        }
        menuLayout.setItemSelected(index);
        selectedIndex = index;
    }

    /** Checks the item at index without telling the listeners (animation, sound and vibration flags unused). */
    public void setItemChecked(int index, boolean animate, boolean sound, boolean vibrate) {
        setItemSelected(index);
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        selectedListener = listener;
    }

    /** Sets the reselect listener of the item at index. */
    public void setItemReselectedListener(int index, ItemReselectedListener listener) {
        reselectListeners.put(index, listener);
    }

    public void setItemOrientation(int orientation) {
        menuLayout.setItemOrientation(orientation);
    }

    /** Binds the bar to the activity whose window it sizes to. */
    public void bindActivity(Activity activity) {
    }

    /** Turns the click vibration on or off. */
    public void setClickVibrationEnabled(boolean enabled) {
    }

    /** Whether the bar's background blur is on. */
    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public View getDividerLine() {
        return dividerLine;
    }

    public void setDividerLineVisibility(boolean visible) {
        dividerLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDividerLineAlpha(float alpha) {
        dividerLine.setAlpha(alpha);
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    public boolean isCardStyle() {
        return cardStyle;
    }

    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    public boolean isGlobalThemeApplied() {
        return false;
    }

    public boolean isAutoTheme() {
        return false;
    }

    public boolean isBackgroundSet() {
        return getBackground() != null;
    }

    public float getRomversion() {
        return 0f;
    }
}
