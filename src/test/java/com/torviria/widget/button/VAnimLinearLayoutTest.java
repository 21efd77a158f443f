/*
 * One Robolectric test: a layout with a blue background and press animation type 2 is pressed and
 * released, and its background tint must then be white.
 */
package com.torviria.widget.button;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VAnimLinearLayoutTest {

    /**
     * Dispatches one event at (10, 10), with down time and event time both now. It then idles the
     * main looper 500 ms so animations started by the event can advance.
     */
    private static void touch(VAnimLinearLayout layout, int action) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void releaseOfATintPressLeavesTheBackgroundUntinted() {
        VAnimLinearLayout layout = new VAnimLinearLayout(RuntimeEnvironment.getApplication(), null);
        layout.setBackgroundColor(Color.BLUE);
        layout.setAnimEnable(true);
        layout.setAnimType(2);

        touch(layout, MotionEvent.ACTION_DOWN);
        touch(layout, MotionEvent.ACTION_UP);

        // Multiplying by white keeps every colour of the background as it was.
        assertEquals(Color.WHITE, layout.getBackgroundTintList().getDefaultColor());
    }
}
