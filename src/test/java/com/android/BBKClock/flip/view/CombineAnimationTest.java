/*
 * Robolectric tests of VoiceAnimationView. One starts its animation, lowers the dot count while it
 * loops and advances the main looper, passing if nothing throws. The other measures the view
 * inside a ScrollView and expects the height of the icon_height dimension.
 */
package com.android.BBKClock.flip.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.BBKClock.R;
import com.android.BBKClock.flip.alarmcard.VoiceAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CombineAnimationTest {
    /**
     * Built and taken through setup(). JUnit makes a new test instance for each test method, so
     * each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void fewerDotsWhileTheBarsLoopDoesNotCrash() {
        VoiceAnimationView view = new VoiceAnimationView(activity, null);
        activity.setContentView(view);
        view.startAnimation();
        // No assertion follows: the test fails only if running 1.5 s of main-looper time throws.
        view.setDotCount(4);
        // The bars that are gone must not be animated any more.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void inAScrollingParentTheViewTakesItsResourceHeight() {
        ScrollView scroll = new ScrollView(activity);
        VoiceAnimationView view = new VoiceAnimationView(activity, null);
        scroll.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // ScrollView hands its child an unspecified height, so the view's wrap-content height
        // comes from its own measuring, not from the 800 px.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));

        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.icon_height), view.getMeasuredHeight());
    }
}
