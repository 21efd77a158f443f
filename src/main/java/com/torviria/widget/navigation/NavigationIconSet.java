/*
 * Bundles the resources for one navigation item: a style id, a layout id, and Lottie animations
 * for the active state and, optionally, the inactive state. Both constructors leave the three
 * Drawable icon fields null, so only the animations supply imagery.
 */
package com.torviria.widget.navigation;

import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieDrawable;

class NavigationIconSet {
    protected final LottieDrawable activeAnimation;
    protected final Drawable disabledIcon;
    protected final LottieDrawable inactiveAnimation;
    protected final int layoutRes;
    protected final Drawable normalIcon;
    protected final Drawable selectedIcon;
    protected final int styleRes;

    /**
     * Passes a null inactive animation to the full constructor.
     */
    public NavigationIconSet(int styleRes, int layoutRes, LottieDrawable activeAnimation) {
        this(styleRes, layoutRes, activeAnimation, (LottieDrawable) null);
    }

    public NavigationIconSet(int styleRes, int layoutRes, LottieDrawable activeAnimation, LottieDrawable inactiveAnimation) {
        this.styleRes = styleRes;
        this.layoutRes = layoutRes;
        this.activeAnimation = activeAnimation;
        this.normalIcon = null;
        this.selectedIcon = null;
        this.disabledIcon = null;
        this.inactiveAnimation = inactiveAnimation;
    }
}
