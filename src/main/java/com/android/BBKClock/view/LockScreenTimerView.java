/*
 * Picks and inflates one timer layout at construction, based on the fold state and otherwise on
 * the lock screen theme setting. The foldable and hinge-folded states both use the foldable layout
 * and cap both text views' scale level at 3. Only the foldable state also sets sizes, colors and
 * the time typeface. In other cases the theme id picks either the vertical layout or the foldable
 * layout with a magnification-adjusted top margin. The choice is made once, and configuration
 * changes do not redo it.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.BBKClock.R;

import gartario.FoldDeviceStateManager;

import app.util2.FontSizeUtils;
import app.util2.FontUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;

public class LockScreenTimerView extends FrameLayout {
    private LinearLayout contentLayout;
    private static final String TAG = "LockScreenTimerView";

    public LockScreenTimerView(Context context) {
        this(context, null);
    }

    public LockScreenTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockScreenTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
            // With a null root, the layout's own root layout attributes are not applied, and
            // addView then gives it the frame's default params.
            View timerView = inflate(context, R.layout.lockscreen_timer_foldable_layout, null);
            this.addView(timerView);
            contentLayout = findViewById(R.id.timer_ll);
            // The cast requires timer_ll's layout params to be FrameLayout params.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.lockScreen_timer_foldable_top_margin);
            contentLayout.setLayoutParams(lp);
            ScaleAbleTextView foldTimeText = timerView.findViewById(R.id.digital_clock_simple_time);
            ScaleAbleTextView foldTimeDate = timerView.findViewById(R.id.date_simple_text);
            foldTimeText.setMaxLevel(3);
            foldTimeDate.setMaxLevel(3);
            foldTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.lockscreen_clock_foldable_active_clock_text_size));
            foldTimeDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.lockscreen_timer_clock_simple_date_foldable_text_size));
            foldTimeText.setTextColor(context.getColor(R.color.bbk_white_70));
            foldTimeDate.setTextColor(context.getColor(R.color.bbk_white_70));
            // Overseas devices get null and keep the default typeface. Only the time text gets
            // this font.
            Typeface type = !OverseasChecker.getInstance().isOverseas() ? FontUtils.getRobotoTypeface(550) : null;
            foldTimeText.setTypeface(type);
        } else if (FoldDeviceStateManager.getInstance().isHingeFolded()) {
            View timerView = inflate(context, R.layout.lockscreen_timer_foldable_layout, null);
            this.addView(timerView);
            contentLayout = findViewById(R.id.timer_ll);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.lockScreen_timer_hinge_foldable_top_margin);
            contentLayout.setLayoutParams(lp);
            ScaleAbleTextView foldTimeText = timerView.findViewById(R.id.digital_clock_simple_time);
            ScaleAbleTextView foldTimeDate = timerView.findViewById(R.id.date_simple_text);
            foldTimeText.setMaxLevel(3);
            foldTimeDate.setMaxLevel(3);
        } else {
            int lockScreenThemeId = 0;
            try {
                // getInt without a default throws when the setting is missing. The catch then
                // leaves the id at 0.
                lockScreenThemeId = Settings.System.getInt(context.getContentResolver(), "lock_screen_theme_id");
                LogUtils.logDebug(TAG, "initView = lockScreenThemeId:" + lockScreenThemeId);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "Exception:" + e.getMessage());
            }
            // Only theme id 15 selects the foldable layout on this path. Every other value,
            // including the fallback 0, uses the vertical layout with its own top and start
            // margins.
            if (lockScreenThemeId != 15) {
                addView(inflate(context, R.layout.lockscreen_timerv_layout, null));
                contentLayout = findViewById(R.id.timer_ll);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.lockScreen_timer_v_top_margin);
                lp.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.digital_clock_start_margin));
                contentLayout.setLayoutParams(lp);
            } else {
                addView(inflate(context, R.layout.lockscreen_timer_foldable_layout, null));
                contentLayout = findViewById(R.id.timer_ll);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                float dispalyMag = FontSizeUtils.getDisplayMagnification(context);
                int  topMargin = getResources().getDimensionPixelOffset(R.dimen.lockScreen_timer_simple_top_margin);
                // Dividing by a magnification above 1 shrinks the margin, so 120 px at 1.25
                // becomes 96. The cast truncates any fraction, and a magnification of 1 or less
                // keeps the margin unchanged.
                lp.topMargin = dispalyMag > 1.0f ? (int) (topMargin/dispalyMag) : topMargin;
                contentLayout.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
