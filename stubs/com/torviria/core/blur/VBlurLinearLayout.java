// Stand-in for the phone maker's VBlurLinearLayout: a LinearLayout whose blurred background and divider are
// looks only; it keeps the alpha values it is given and tells its alpha listener about them.
package com.torviria.core.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VBlurLinearLayout extends LinearLayout {
    /** Told the divider alpha, the blur alpha, a new background and the blur switch when they change. */
    public interface AlphaListener {
        void onDividerAlphaChanged(float dividerAlpha);

        void onBlurAlphaChanged(float blurAlpha);

        void onBackgroundChanged(android.graphics.drawable.Drawable background);

        void onBlurEnabledChanged(boolean enabled);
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
    private AlphaListener alphaListener;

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
            alphaListener.onBlurEnabledChanged(enabled);
        }
    }

    @Override
    public void setBackground(android.graphics.drawable.Drawable background) {
        super.setBackground(background);
        if (alphaListener != null) {
            alphaListener.onBackgroundChanged(background);
        }
    }

    /** Whether the blurred background is on. */
    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public float getBlurAlpha() {
        return blurAlpha;
    }

    public void setBlurAlpha(float alpha) {
        blurAlpha = alpha;
        if (alphaListener != null) {
            alphaListener.onBlurAlphaChanged(alpha);
        }
    }

    public void setBlurAlphaAndMaterialAlpha(float alpha) {
        setBlurAlpha(alpha);
    }

    public void setDividerAlpha(float alpha) {
        dividerAlpha = alpha;
        if (alphaListener != null) {
            alphaListener.onDividerAlphaChanged(alpha);
        }
    }

    public void setDividerVisibility(boolean visible) {
    }

    public void setDividerBottom(boolean bottom) {
    }

    public void setMaterialGroupId(int groupId) {
    }

    /** Registers (or with enabled false, drops) the alpha listener. */
    public void setAlphaListener(boolean enabled, AlphaListener listener) {
        alphaListener = enabled ? listener : null;
    }

    /** Blur and divider alpha follow the scroll progress. */
    public void setScrollProgress(float progress, boolean animate) {
        setBlurAlpha(progress);
        setDividerAlpha(progress);
    }

    /** Sets the blur material of the given type. */
    public void setMaterialType(int type, boolean followTheme, boolean update) {
    }

    /** Turns the divider on or off. */
    public void setDividerEnabled(boolean enabled) {
        setDividerVisibility(enabled);
    }
}
