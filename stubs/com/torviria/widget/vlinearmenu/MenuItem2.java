// Stand-in for the phone maker's linear menu item: icon, title and order, its state (enabled, selected,
// visible) and the views it was last bound to, which follow its state.
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class MenuItem2 {
    private Drawable icon;
    private int iconRes;
    private CharSequence title;
    private CharSequence contentDescription;
    private int order;
    private int index;
    private int type;
    private boolean enabled = true;
    private boolean selected;
    private boolean visible = true;
    private boolean textSizeAdjusted;
    private float alpha = 1f;
    private View itemView;
    private View contentView;
    private View anchorView;
    private ImageButton iconView;
    private TextView titleView;

    public MenuItem2(Drawable icon, CharSequence title, int order) {
        this.icon = icon;
        this.title = title;
        this.order = order;
    }

    public static Drawable getIconDrawable(MenuItem2 item, Context context) {
        if (item.icon != null) {
            return item.icon;
        }
        return item.iconRes != 0 ? context.getDrawable(item.iconRes) : null;
    }

    public void bindViews(View itemView, View contentView, View anchorView, ImageButton iconView, TextView titleView) {
        this.itemView = itemView;
        this.contentView = contentView;
        this.anchorView = anchorView;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    public void onBindFinished() {
        setViewSelected(selected);
    }

    public void applyEnabled(boolean enabled) {
        this.enabled = enabled;
        if (itemView != null) {
            itemView.setEnabled(enabled);
        }
        if (iconView != null) {
            iconView.setEnabled(enabled);
        }
        if (titleView != null) {
            titleView.setEnabled(enabled);
        }
        alpha = enabled ? 1f : 0.3f;
        if (contentView != null) {
            contentView.setEnabled(enabled);
            contentView.setAlpha(alpha);
        }
    }

    public void setViewSelected(boolean selected) {
        if (itemView != null) {
            itemView.setSelected(selected);
        }
        if (iconView != null) {
            iconView.setSelected(selected);
        }
        if (titleView != null) {
            titleView.setSelected(selected);
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getIconRes() {
        return iconRes;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getContentDescription() {
        return contentDescription;
    }

    public int getOrder() {
        return order;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isIconOnly() {
        return title == null || title.length() == 0;
    }

    public boolean isTintEnabled() {
        return true;
    }

    public boolean isTextSizeAdjusted() {
        return textSizeAdjusted;
    }

    public void setTextSizeAdjusted(boolean adjusted) {
        textSizeAdjusted = adjusted;
    }

    public float getAlpha() {
        return alpha;
    }

    public View getItemView() {
        return itemView;
    }

    public ImageButton getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
