// Stand-in for the phone maker's VBlurLinearLayout: a LinearLayout whose blurred background and divider are
// looks only; it keeps the alpha values it is given and tells its alpha listener about them.
package com.torviria.core.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VBlurLinearLayout extends LinearLayout {
    /** Told the divider alpha (a), the blur alpha (b), a new background (c) and the blur switch (d) when they change. */
    public interface d_2 {
        void a(float dividerAlpha);

        void b(float blurAlpha);

        void c(android.graphics.drawable.Drawable background);

        void d(boolean enabled);
    }

    /** The blur material's alpha, 0..255. */
    public static class BlurParams {
        private int blurAlpha = 255;

        public void setBlurAlpha(int alpha) {
            blurAlpha = alpha;
        }

        public int getBlurAlpha() {
            return blurAlpha;
        }
    }

    private final BlurParams blurParams = new BlurParams();
    private boolean blurEnabled;
    private float blurAlpha = 1f;
    private float dividerAlpha = 1f;
    private d_2 alphaListener;

    public VBlurLinearLayout(Context context) {
        super(context);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurParams getBlurParams() {
        return blurParams;
    }

    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
        if (alphaListener != null) {
            alphaListener.d(enabled);
        }
    }

    @Override
    public void setBackground(android.graphics.drawable.Drawable background) {
        super.setBackground(background);
        if (alphaListener != null) {
            alphaListener.c(background);
        }
    }

    /** Whether the blurred background is on. */
    public boolean n() {
        return blurEnabled;
    }

    public float getBlurAlpha() {
        return blurAlpha;
    }

    public void setBlurAlpha(float alpha) {
        blurAlpha = alpha;
        if (alphaListener != null) {
            alphaListener.b(alpha);
        }
    }

    public void setBlurAlphaAndMaterialAlpha(float alpha) {
        setBlurAlpha(alpha);
    }

    public void setDividerAlpha(float alpha) {
        dividerAlpha = alpha;
        if (alphaListener != null) {
            alphaListener.a(alpha);
        }
    }

    public void setDividerVisibility(boolean visible) {
    }

    public void setDividerBottom(boolean bottom) {
    }

    public void setMaterialGroupId(int groupId) {
    }

    /** Registers (or with enabled false, drops) the alpha listener. */
    public void c(boolean enabled, d_2 listener) {
        alphaListener = enabled ? listener : null;
    }

    /** Blur and divider alpha follow the scroll progress. */
    public void r(float progress, boolean animate) {
        setBlurAlpha(progress);
        setDividerAlpha(progress);
    }

    /** Sets the blur material of the given type. */
    public void s(int type, boolean followTheme, boolean update) {
    }

    /** Turns the divider on or off. */
    public void u(boolean enabled) {
        setDividerVisibility(enabled);
    }
}
