// Stand-in for the phone maker's UI library part VListPopupWindow.
package com.torviria.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import java.util.List;

public class VListPopupWindow {
    public VListPopupWindow(Activity p0) {
    }

    public VListPopupWindow(Context p0) {
    }

    public void B0(int p0) {
    }

    public void C0() {
    }

    public void J0(List p0) {
    }

    public void W() {
    }

    public void dismiss() {
    }

    public void dismissPopup() {
    }

    public android.view.View getAnchorView() {
        return null;
    }

    public List<PopupMenuItem> getMenuItems() {
        return null;
    }

    public boolean isShowing() {
        return false;
    }

    public void setAnchorView(View p0) {
    }

    public void setAnimationStyle(int p0) {
    }

    public void setBackgroundDrawable(Drawable p0) {
    }

    public void setChoiceMode(int p0) {
    }

    public void setExtraHorizontalOffset(int p0) {
    }

    public void setExtraVerticalOffset(int p0) {
    }

    public void setHorizontalOffset(int p0) {
    }

    public void setMaxPopupWidth(int p0) {
    }

    public void setMenuItems(List p0) {
    }

    public void setMinPopupWidth(int p0) {
    }

    public void setOnDismissListener(Object p0) {
    }

    public void setOnItemClickListener(Object p0) {
    }

    public void setPopupGravity(int p0) {
    }

    public void setVerticalOffset(int p0) {
    }

    public void show() {
    }

    public void updateItemChecked(int p0, boolean p1) {
    }

    public void updateItemPressed(int p0, boolean p1) {
    }

    public void w() {
    }
}
