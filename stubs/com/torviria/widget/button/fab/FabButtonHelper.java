// Stand-in for the phone maker's FabButtonHelper (shadow, light and fill looks of VFabButton) and its click listener: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.button.fab;

import android.content.Context;
import android.view.View;

public class FabButtonHelper {
    /** Told when the button is pressed, released (a click) and when the touch is cancelled. */
    public interface FabClickListener {
        void onPress();

        void onRelease();

        void onCancel();
    }

    public FabButtonHelper(Context p0) {
    }

    public void bindFillClipping(View p0) {
    }

    public void bindFillView(View p0) {
    }

    public void bindOverlayClipping(View p0) {
    }

    public void bindOverlayView(View p0) {
    }

    public void setBorderShow(boolean p0) {
    }

    public void setInnerShadowShow(boolean p0) {
    }

    public void setLightEffectEnabled(boolean p0) {
    }

    public void setShadow(VFabButton p0, float p1, int p2, int p3, float p4, float p5) {
    }

    public void setFillBackground(View fillView, int color, int size, com.torviria.core.utils.VRoundedCornerDrawable drawable) {
        drawable.setColor(color);
        drawable.setCornerRadius(size / 2f);
        fillView.setBackground(drawable);
    }

    public void setShadowParams(VFabButton fab, float alpha, int verticalOffset, int size, int horizontalOffset, int blurSize) {
    }

    public void setShadowAnimClose(boolean p0) {
    }

    public void setShadowRadius(VFabButton p0, float p1) {
    }

    public void setShadowShow(boolean p0) {
    }

    public void setShadowVisible(VFabButton p0, boolean p1) {
    }
}
