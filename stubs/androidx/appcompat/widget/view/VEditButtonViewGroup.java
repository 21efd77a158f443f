// Stand-in for the phone maker's VEditButtonViewGroup, an internal part of its UI library used by VEditLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package androidx.appcompat.widget.view;

import android.util.AttributeSet;
import android.widget.LinearLayout;

import android.widget.TextView;

import android.content.Context;
import android.content.res.ColorStateList;
import com.torviria.widget.toolbar.VToolbar;

public class VEditButtonViewGroup extends LinearLayout {
    public VEditButtonViewGroup(Context context) {
        super(context);
    }

    public VEditButtonViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence getButtonText() {
        return null;
    }

    public TextView getChildView() {
        return null;
    }

    public int getCurChildPaddingStartEndCount() {
        return 0;
    }

    public int getEditBtnViewUIMode() {
        return 0;
    }

    public int getViewGroupUIMode() {
        return 0;
    }

    public void setBtnIcon(int p0) {
    }

    public void setButtonAppearance(int p0) {
    }

    public void setButtonBackground(int p0) {
    }

    public void setButtonLoadingDrawableWidth(int p0) {
    }

    public void setButtonText(CharSequence p0, boolean p1) {
    }

    public void setButtonTextColor(ColorStateList p0, boolean p1) {
    }

    public void setChildViewMaxWidth(int p0) {
    }

    public void setCurMenuViewUIMode(int p0) {
    }

    public void setEditButtonMarqueeCount(int p0) {
    }

    public void setFontLimitedLevel(int p0) {
    }

    public void setRightButtonLoadingDrawableHeight(int p0) {
    }
}
