/*
 * Displays a single title line at the top of a clock screen and swaps its text, colour and size
 * according to a numeric mode. The constructor inflates the header layout into this FrameLayout,
 * finds the text view, prepares a fade transition set and adjusts the view for the current locale.
 * Callers then invoke updateHeaderText whenever the header should change, and can choose to
 * animate the swap with that transition set.
 */
package com.android.BBKClock.view.clockheader;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.android.BBKClock.R;
import com.android.BBKClock.view.ScaleAbleTextView;

import java.util.Locale;

import app.util2.AccentColors;
import app.util2.AlarmUtils;
import app.util2.FontUtils;

import vivo.util.VivoThemeUtil;

public class ClockHeaderLayout extends FrameLayout {
    private final Context context;
    private TransitionSet transitionSet;
    private ScaleAbleTextView titleView;

    public ClockHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * context must be stored before initView runs, because both the inflation and the typeface
     * lookup read it.
     */
    public ClockHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initView(R.layout.clockalarm_header);
    }

    private void initView(int layoutResID) {
        LayoutInflater.from(this.context).inflate(layoutResID, this);
        this.titleView = this.findViewById(R.id.text_view);
        this.setupTransitions();
        // 非中文语言限制最大缩放级别为 4
        if (!"zh".equals(Locale.getDefault().getLanguage())) {
            this.titleView.setMaxLevel(4);
        }
        this.titleView.setTypeface(FontUtils.getLocaleTypeface(this.context, 600, Typeface.DEFAULT_BOLD));
    }

    private void setupTransitions() {
        // Both fades share the same symmetric ease-in-out curve. The fade-in waits 100 ms, so with
        // 150 ms durations the old content fades over 0–150 ms and the new content appears over
        // 100–250 ms, overlapping briefly.
        PathInterpolator interpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
        Fade fadeIn = new Fade(Fade.IN);
        fadeIn.setInterpolator(interpolator);
        fadeIn.setStartDelay(100);
        fadeIn.setDuration(150);
        Fade fadeOut = new Fade(Fade.OUT);
        fadeOut.setInterpolator(interpolator);
        fadeOut.setDuration(150);
        transitionSet = new TransitionSet();
        transitionSet.addTransition(fadeIn);
        transitionSet.addTransition(fadeOut);
    }

    // animate 为 true 时以淡入淡出过渡更新文本
    public void updateHeaderText(int mode, long duration, boolean animate) {
        if (animate) {
            // beginDelayedTransition must run before the text and colour changes, so the framework
            // records the starting state and animates the difference on the next frame. When
            // animate is false the change is immediate.
            TransitionManager.beginDelayedTransition(this, transitionSet);
        }
        // This is the fallback size for unknown modes. An unrecognised mode leaves the text and
        // colour unchanged but still resets the size to the label dimension.
        float textSize = this.context.getResources().getDimension(R.dimen.text_size_clock_header_label);
        // Modes 0, 1 and 3 show fixed strings at the numbers dimension. Mode 2 formats duration
        // through AlarmUtils at the label dimension in the primary accent colour, and it is the
        // only mode that reads duration.
        switch (mode) {
            case 0:
                this.titleView.setText(getResources().getString(R.string.alarm_going_sleep));
                this.titleView.setTextColor(VivoThemeUtil.getColor(context, android.R.attr.textColorSecondary));
                textSize = this.context.getResources().getDimension(R.dimen.text_size_clock_header_numbers);
                break;
            case 1:
                this.titleView.setText(getResources().getString(R.string.alarm_fully_charged));
                this.titleView.setTextColor(VivoThemeUtil.getColor(context, android.R.attr.textColorSecondary));
                textSize = this.context.getResources().getDimension(R.dimen.text_size_clock_header_numbers);
                break;
            case 2:
                this.titleView.setText(AlarmUtils.formatDuration(this.context, duration));
                this.titleView.setTextColor(AccentColors.getTextColorPrimary(this.context));
                textSize = this.context.getResources().getDimension(R.dimen.text_size_clock_header_label);
                break;
            case 3:
                String str = this.context.getResources().getString(R.string.use_screen_saver);
                this.titleView.setText(str);
                this.titleView.setTextColor(AccentColors.getTextColorPrimary(this.context));
                textSize = this.context.getResources().getDimension(R.dimen.text_size_clock_header_numbers);
                break;
            default:
                break;
        }
        // The unit is pixels because getDimension already returns a pixel value; passing it as sp
        // would scale it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

}
