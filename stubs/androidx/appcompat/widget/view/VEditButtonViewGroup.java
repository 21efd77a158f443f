// Stand-in for the phone maker's VEditButtonViewGroup, an internal part of its UI library used by VEditLayout: a toolbar edit
// button, a frame holding one text child that shows the button's text, icon and colours; its loading and marquee tuning
// are looks only.
package androidx.appcompat.widget.view;

import android.util.AttributeSet;
import android.widget.TextView;

import android.content.Context;
import android.content.res.ColorStateList;
import com.torviria.widget.toolbar.VToolbar;

public class VEditButtonViewGroup extends VToolbarFrameLayoutMergVCheckBox {
    private final TextView childView;
    private int menuViewUIMode;

    public VEditButtonViewGroup(Context context) {
        this(context, (AttributeSet) null);
    }

    public VEditButtonViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        childView = new TextView(context);
        addView(childView);
    }

    public VEditButtonViewGroup(Context context, VToolbar toolbar) {
        this(context, (AttributeSet) null);
    }

    public CharSequence getButtonText() {
        return childView.getText();
    }

    public TextView getChildView() {
        return childView;
    }

    public int getCurChildPaddingStartEndCount() {
        return childView.getPaddingStart() + childView.getPaddingEnd();
    }

    public int getEditBtnViewUIMode() {
        return menuViewUIMode;
    }

    public void setBtnIcon(int p0) {
        childView.setCompoundDrawablesRelativeWithIntrinsicBounds(p0, 0, 0, 0);
    }

    public void setButtonAppearance(int p0) {
        childView.setTextAppearance(p0);
    }

    public void setButtonBackground(int p0) {
        setBackgroundResource(p0);
    }

    public void setButtonLoadingDrawableWidth(int p0) {
    }

    public void setButtonText(CharSequence p0, boolean p1) {
        childView.setText(p0);
    }

    public void setButtonTextColor(ColorStateList p0, boolean p1) {
        if (p0 != null) {
            childView.setTextColor(p0);
        }
    }

    public void setChildViewMaxWidth(int p0) {
        childView.setMaxWidth(p0);
    }

    public void setCurMenuViewUIMode(int p0) {
        menuViewUIMode = p0;
    }

    public void setEditButtonMarqueeCount(int p0) {
        childView.setMarqueeRepeatLimit(p0);
    }

    public void setFontLimitedLevel(int p0) {
    }

    public void setRightButtonLoadingDrawableHeight(int p0) {
    }
}
