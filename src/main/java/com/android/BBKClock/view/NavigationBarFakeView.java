/*
 * Reserves a strip at the bottom of the screen whose height tracks the navigation-bar inset and
 * paints it with a theme-dependent background. The height is read on attach and again on every
 * inset dispatch through applyInsets, from WindowInsets when FeatureFlags.useWindowInsets() is set
 * and from StatusBarUtils otherwise, and onMeasure forces that height. applyInsets and setShow
 * show the view only when shown is true and either gesture navigation is on or the height reaches
 * minNavBarHeight, while onAttachedToWindow can only hide it. The background is picked at
 * construction and again whenever setFitCard changes fitCard.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VThemeIconUtils;

import app.util2.FunctionUtils;
import app.util2.LockScreenUtils;
import app.util2.FeatureFlags;
import app.util2.OverseasChecker;
import app.util2.StatusBarUtils;

// Fake NavigationBar
public class NavigationBarFakeView extends View {
    /**
     * The caller's request from setShow; even when true the view stays gone unless the bar
     * qualifies.
     */
    private boolean shown = true;
    private boolean globalThemeApplied;
    private boolean hasNavBar;
    /**
     * Only matters in the dark-mode branch of updateBackground, where it selects the card colors.
     */
    private boolean fitCard = true;
    private boolean darkMode;
    /**
     * Last bottom inset in pixels; onMeasure uses it as the view's height.
     */
    private int navBarHeight;
    /**
     * 20 dp converted to pixels once, when the class loads; with gesture navigation off, a shorter
     * bar counts as no bar.
     */
    private static final int minNavBarHeight = LockScreenUtils.dpToPx(20);

    public NavigationBarFakeView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public NavigationBarFakeView(Context context, AttributeSet attr, int defStyle) {
        this(context, attr, defStyle, 0);
    }

    public NavigationBarFakeView(Context context, AttributeSet attr, int defStyle, int reserved) {
        super(context, attr, defStyle, reserved);
        loadThemeState(context);
    }

    private void loadThemeState(Context context) {
        darkMode = FunctionUtils.isContinueWithUnlockOs();
        globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(getContext());
        updateBackground();
    }

    /**
     * Returns the same insets it was given, so nothing is consumed here and dispatch carries on
     * unchanged.
     */
    private WindowInsets applyInsets(View v, WindowInsets insets) {
        hasNavBar = StatusBarUtils.isGestureNavigationOn(getContext());

        int bottom;
        if (FeatureFlags.useWindowInsets()) {
            bottom = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        } else {
            bottom = StatusBarUtils.getNavigationBarHeight(getContext(), false);
        }
        // Example: gesture navigation off and bottom 0 gives GONE, while gesture navigation on
        // keeps the view visible even at a height of 0.
        if (shown && (hasNavBar || bottom >= minNavBarHeight)) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        // A new layout pass is requested only when the height actually changes, so repeated
        // dispatches with the same inset cost nothing.
        if (bottom != navBarHeight) {
            navBarHeight = bottom;
            requestLayout();
        }
        return insets;
    }

    private void updateBackground() {
        // Order matters: the dark card colors apply only without a global theme and with fitCard
        // set; a global theme comes next; everything else gets the part-card or common background.
        if (darkMode && !globalThemeApplied && fitCard) {
            if (OverseasChecker.getInstance().isOverseas() && VThemeIconUtils.isMyDynamicColorEnable(getContext())) {
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.oc_full_card_bg));
            } else {
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.card_bg));
            }
        } else if (globalThemeApplied) {
            int drawableId = getResources().getIdentifier("vivo:drawable/vigour_bottom_bar_bg_light", null, null);
            // getIdentifier returns 0 when no drawable has that name, so a positive id means the
            // lookup succeeded.
            if (drawableId > 0) {
                setBackgroundResource(drawableId);
            } else {
                setBackgroundColor(this.getContext().getColor(R.color.common_bg));
            }
        } else {
            if (OverseasChecker.getInstance().isOverseas() && VThemeIconUtils.isMyDynamicColorEnable(getContext())) {
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.oc_part_card_bg));
            } else {
                setBackgroundColor(this.getContext().getColor(R.color.common_bg));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hasNavBar = StatusBarUtils.isGestureNavigationOn(getContext());
        if (FeatureFlags.useWindowInsets()) {
            navBarHeight = getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).bottom;
        } else {
            navBarHeight = StatusBarUtils.getNavigationBarHeight(getContext(), false);
        }
        // This only hides the view; making it visible again is left to applyInsets and setShow.
        if (!hasNavBar && navBarHeight < minNavBarHeight) {
            setVisibility(GONE);
        }
        // Registered after the first read so later inset changes update the height;
        // onDetachedFromWindow removes it again.
        setOnApplyWindowInsetsListener(this::applyInsets);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnApplyWindowInsetsListener(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the normal measure pass, but height is always navBarHeight, whatever
        // heightMeasureSpec asked for.
        setMeasuredDimension(getMeasuredWidth(), navBarHeight);
    }

    public void setFitCard(boolean fitCard) {
        this.fitCard = fitCard;
        updateBackground();
    }

    public void setShow(boolean show) {
        shown = show;
        // Uses the same rule as applyInsets, but with the values stored by the last inset read.
        setVisibility(shown && (hasNavBar || navBarHeight >= minNavBarHeight) ? VISIBLE : GONE);
    }
}
