/*
 * Launches the app's launcher activity (Timer) on a 360 by 740 dp xxhdpi screen and walks its tabs
 * the way a user would, sending touches through the window root rather than calling click
 * handlers. On every screen `shows` checks that each named control is shown, on the screen, not
 * zero-sized and, if clickable, not covered at its middle; it uses `find` to look the control up
 * and `hit` to test its middle. `touch` runs that same check before pressing, so pressing a hidden
 * or covered control fails. When a touch starts another activity, `next` builds it, because the
 * test does not start it by itself.
 */
package com.android.BBKClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.settings.SettingsActivity;
import com.android.BBKClock.worldclock.SearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The screens within three touches of the start, on a phone of 360 by 740 dp, walked by touch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class PhoneScreensTest {

    @Test
    public void eachControlOnTheWayInShowsAndTakesItsTouch() {
        // A MAIN/LAUNCHER intent, as a home screen would send, so the activity starts through its
        // launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Timer timer = Robolectric.buildActivity(Timer.class, launcher).setup().get();
        // Keys mix resource entry names ("alarm_add_button") with shown texts ("World clock");
        // `find` accepts either, so a renamed id or a changed string both break this check.
        shows("original_time", "SubCheckBox", "alarm_add_button", "Alarm", "World clock", "Stopwatch", "Timer");

        touch("World clock");
        shows("world_analog_clock", "world_clock_view", "tv_world_clock_header_title", "fab");
        touch("fab");
        // The started intent is read from the Timer activity because the fab lives in that
        // activity's window.
        ActivityController<? extends Activity> search = next(timer, SearchListActivity.class);
        shows("search_view");
        // The search activity is ended before the walk goes on with the Timer screen's tabs.
        search.pause().stop().destroy();

        touch("Stopwatch");
        shows("stopwatch_time_view", "right_button");
        touch("right_button");
        // After the stopwatch starts, the screen must show a left button beside the right one.
        shows("left_button", "right_button");

        touch("Timer");
        shows("hour_picker", "minute_picker", "second_picker", "start_button", "More");
        touch("More");
        // "More" opens a menu in a window of its own; `find` searches the newest window first, so
        // "Settings" is found in that menu.
        touch("Settings");
        ActivityController<? extends Activity> settings = next(timer, SettingsActivity.class);
        shows("Alarm ringtone");
        settings.pause().stop().destroy();
        // A long press enters the mode whose controls are checked next; "Cancel" then leaves it
        // before the Alarm tab is touched.
        hold("frame_layout");
        shows("timer_select", "timer_action_icon");
        touch("Cancel");

        touch("Alarm");
        touch("alarm_add_button");
        next(timer, SetAlarm.class);
        shows("Cancel", "Save", "bbk_hour", "bbk_minute", "bbk_ampm", "Never", "Label", "set_alarm_item_switch",
                "More", "Snooze", "switchWidget", "Voice broadcast");
    }

    /** Starts the activity that the last touch asked for, as the system would. */
    private static ActivityController<? extends Activity> next(Activity from, Class<? extends Activity> expected) {
        // Shadow method that takes the oldest intent recorded as started by `from` and removes it,
        // so each call sees a new start.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // `setup()` runs create, start, resume and makes the activity visible, so its window
        // exists for `find`.
        ActivityController<? extends Activity> started = Robolectric.buildActivity(expected, intent).setup();
        // Runs work that was posted while the activity started, so the first `shows` after this
        // sees the built screen.
        ShadowLooper.idleMainLooper();
        return started;
    }

    /** Each view is on the screen with room of its own, and a touch on a control's middle reaches it. */
    private static void shows(String... keys) {
        for (String key : keys) {
            View v = find(key);
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            // The screen size in pixels; with xxhdpi at a density of 3, 360 by 740 dp gives 1080
            // by 2220 px.
            Rect screen = new Rect(0, 0, v.getResources().getDisplayMetrics().widthPixels, v.getResources().getDisplayMetrics().heightPixels);
            assertTrue(key + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
            assertTrue(key + " is off the screen", screen.contains(new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight())));
            // The middle in screen coordinates: a 300 by 120 px view at (60, 400) is tested at
            // (210, 460).
            View hit = hit(v.getRootView(), at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
            // Views that are not clickable, such as labels, only need to be visible; for a
            // clickable one, the hit may also land on a clickable child inside it.
            assertTrue(key + " is covered", !v.isClickable() || isWithin(hit, v));
        }
    }

    private static void touch(String key) {
        touch(key, 50);
    }

    /** A finger held on the control until it long-presses. */
    private static void hold(String key) {
        touch(key, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** A finger down and up on the middle of the control, sent through its window as a real touch is. */
    private static void touch(String key, long millis) {
        View v = find(key);
        shows(key);
        int[] at = new int[2];
        // Window coordinates, not screen coordinates, because the events go to the window's root
        // view, which reads them that way.
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the clock on while the finger is down, so timed callbacks such as the long press
        // run within this time; 50 ms is the plain tap.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        // The up event is stamped `down + millis`, in step with the clock that was just moved on.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, x, y, 0));
        // Gives click handlers, menus and started work time to finish before the next lookup.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The shown view with this id name, text or description, in the newest window that holds one. */
    private static View find(String key) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are scanned from the last one added, so an open menu or dialog is searched
        // before the activity under it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = windows.get(i).isShown() ? find(windows.get(i), key) : null;
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + key + " on the screen");
    }

    private static View find(View v, String key) {
        // Only ids with a nonzero top byte are looked up as resource names; ids from
        // `View.generateViewId` stay below 0x01000000, and `getResourceEntryName` would throw for
        // them.
        String id = v.getId() > 0 && (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        // Checks the view itself before its children, so the first match in depth-first child
        // order wins; `contentEquals` also matches styled text.
        if (v.isShown() && (key.equals(id) || key.equals(String.valueOf(v.getContentDescription()))
                || v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The topmost clickable view under a point of the screen, as a touch there would find it. */
    private static View hit(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // A point outside this view's bounds, or on a hidden view, can hit nothing inside it.
        if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        // Children are tried from last to first, because later children are drawn over earlier
        // ones.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = hit(((ViewGroup) v).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        // A view that cannot take a click returns null here, so its nearest clickable parent is
        // returned instead.
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static boolean isWithin(View inner, View outer) {
        // Walks up the parent chain from `inner`, stopping at the root, whose parent is not a
        // View.
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }
}
