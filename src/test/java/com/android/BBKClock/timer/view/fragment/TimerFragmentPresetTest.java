/*
 * Robolectric tests of the timer tab's preset tiles: adding a preset through SetTimer and starting
 * it, selecting tiles in edit mode, upgrading a version 1 timers table, and the page indicator
 * shown once presets fill two pages. Before each test the tab is opened through
 * TimerFragmentTest.openTimerTab. The list loads asynchronously, so the helpers poll, sleeping
 * real time and idling the main looper until a tile or the indicator shows. Touches are built with
 * MotionEvent.obtain and dispatched straight to views, with looper time in between so tap and
 * long-press handling can run.
 */
package com.android.BBKClock.timer.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.android.BBKClock.R;
import com.android.BBKClock.Timers.HandleTimersCTS;
import com.android.BBKClock.timer.bean.TimerBean;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.timer.database.TimerDataBaseHelper;
import com.android.BBKClock.timer.view.activity.SetTimer;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.view.VivoEditTextView;
import com.android.BBKClock.view.VivoSubTitleView;
import com.android.BBKClock.view.timeview.TimerTimeView;
import com.torviria.widget.pageindicator.VPageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import clock.timer.TimerAlarmScheduler;
import data.TimerDbHelper;

@RunWith(RobolectricTestRunner.class)
public class TimerFragmentPresetTest {
    private Activity activity;

    @Before
    public void openTimerTab() {
        activity = TimerFragmentTest.openTimerTab();
    }

    @Test
    public void aPresetAddedInSetTimerShowsAndItsTileAndStartRunItAndALongPressSelectsATile() throws Exception {
        // Starting SetTimer for a result is only recorded by the shadow, so the test reads the
        // intent and builds that activity itself.
        tap(waitForTile("Add timer"));
        Intent setTimer = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SetTimer.class.getName(), setTimer.getComponent().getClassName());
        SetTimer screen = Robolectric.buildActivity(SetTimer.class, setTimer).setup().get();
        // Three clicks on the control described as Increase in the minute picker give the 3
        // minutes checked after the tile is tapped.
        for (int i = 0; i < 3; i++) {
            find(screen.findViewById(R.id.minute_picker), "Increase").performClick();
        }
        ((VivoEditTextView) screen.findViewById(R.id.edittext_view)).getEditText().setText("Tea");
        ((VivoSubTitleView) screen.findViewById(R.id.title)).getRightButton().performClick();
        // Saving must finish SetTimer; its result intent is then delivered to the timer tab as if
        // SetTimer had returned.
        assertTrue(screen.isFinishing());
        Shadows.shadowOf(activity).receiveResult(setTimer, Activity.RESULT_OK, Shadows.shadowOf(screen).getResultIntent());

        // The new row follows the two built-in presets.
        View tile = waitForTile("Tea", 1);
        tap(tile);
        NumberPicker minute = activity.findViewById(R.id.minute_picker);
        assertEquals(3, minute.getValue());
        activity.findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long left = ((TimerTimeView) activity.findViewById(R.id.timer_time_view)).getTime();
        // A 3-minute timer is 180000 ms. After the one-second idle about 179000 ms remain, and the
        // lower bound of 178000 leaves a second of slack.
        assertTrue("left " + left, left > 178000 && left <= 179000);
        assertEquals("Tea", ((TextView) activity.findViewById(R.id.label_view)).getText().toString());

        // Long-pressing another tile selects it alone; the left button then selects all.
        longPress(waitForTile("Nap"));
        // Only the long-pressed tile is checked: the tile showing 00:15:00 is, and the second tile
        // showing 00:03:00 is not.
        assertTrue(((Checkable) waitForTile("00:15:00").findViewById(R.id.timer_select)).isChecked());
        assertFalse(((Checkable) waitForTile("00:03:00", 1).findViewById(R.id.timer_select)).isChecked());
        // The title view's control described as Select all; after a second of looper time the
        // unselected tile must be checked too.
        find(activity.findViewById(R.id.timer_title_view), "Select all").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((Checkable) waitForTile("00:03:00", 1).findViewById(R.id.timer_select)).isChecked());
    }

    @Test
    public void aTileTappedOnItsCheckBoxInEditModeCountsAsSelected() throws Exception {
        // Edit mode starts with one tile selected, so one more checked box makes the title count
        // two.
        longPress(waitForTile("Nap"));
        long now = SystemClock.uptimeMillis();
        View tea = waitForTile("Tea");
        View box = tea.findViewById(R.id.timer_select);
        int[] tile = new int[2];
        int[] at = new int[2];
        tea.getLocationInWindow(tile);
        box.getLocationInWindow(at);
        // Window positions are subtracted to get the box centre in the tile's own coordinates.
        // With the tile at (0, 200), the box at (300, 230) and a 40 px box, the touch lands at
        // (320, 50).
        float x = at[0] - tile[0] + box.getWidth() / 2f;
        float y = at[1] - tile[1] + box.getHeight() / 2f;
        // The touch goes to the tile rather than the box, so the tile's own touch handling decides
        // what a tap on the box area does.
        tea.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tea.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(((Checkable) box).isChecked());
        assertTrue(find(activity.findViewById(R.id.timer_title_view), "2 timers") != null);
    }

    @Test
    public void presetsSavedByTheFirstDatabaseVersionSurviveTheUpgrade() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The version 1 table, before preset_timer was added.
        db.execSQL("CREATE TABLE timers (_id INTEGER PRIMARY KEY, hour INTEGER, minute INTEGER,"
                + " second INTEGER, label TEXT)");
        ContentValues eggs = new ContentValues();
        eggs.put("hour", 0);
        eggs.put("minute", 5);
        eggs.put("second", 0);
        eggs.put("label", "Eggs");
        db.insert("timers", null, eggs);
        // Upgrading straight from 1 to 4 runs onUpgrade on data laid out as version 1 left it.
        TimerDataBaseHelper.getInstance(activity).onUpgrade(db, 1, 4);
        // Only columns from the version 1 schema are read, so the check holds whatever columns the
        // upgrade adds.
        try (Cursor c = db.query("timers", new String[]{"minute", "label"}, null, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(5, c.getInt(0));
            assertEquals("Eggs", c.getString(1));
            assertEquals(1, c.getCount());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xxhdpi")
    public void aLongPressOnThePageIndicatorStartsItsLongPressMode() throws Exception {
        VPageIndicator indicator = showPageIndicator();
        int[] at = new int[2];
        indicator.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // As the system delivers it: from the window, in window coordinates, recycled after dispatch.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0);
        // Dispatching from the decor view sends the event down the window's view tree, landing 5
        // px inside the indicator's top-left corner.
        activity.getWindow().getDecorView().dispatchTouchEvent(down);
        down.recycle();
        // A second of looper time is longer than the platform's long-press timeout, so long-press
        // handling has run before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue((boolean) ReflectionHelpers.getField(indicator, "longClickActive"));
        // This ACTION_UP, in the indicator's coordinates, must end the mode.
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse((boolean) ReflectionHelpers.getField(indicator, "longClickActive"));
        // And as the indicator itself sees it, in its own coordinates.
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue((boolean) ReflectionHelpers.getField(indicator, "longClickActive"));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xxhdpi")
    public void aRadiusSetAfterThePageIndicatorsFirstScaleAnimationResizesItAndItsNextAnimation() throws Exception {
        VPageIndicator indicator = showPageIndicator();
        indicator.setAnimationType(2);
        indicator.setSelection(1);
        // Until the list has reloaded for the last preset, whose reload lays the indicator out anew.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        int width = indicator.getWidth();
        indicator.setRadius(indicator.getRadius() * 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // It wraps its content, so the bigger dots widen it.
        assertTrue("width " + indicator.getWidth() + " was " + width, indicator.getWidth() > width);
        indicator.setSelection(0);
        // The scale animation runs frame by frame.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Once the animation has run, the selected dot's radius must be the new one, not the
        // radius from before the change.
        assertEquals(indicator.getRadius(), (int) ReflectionHelpers.getField(indicator, "selectedRadius"));
    }

    @Test
    public void aSwipeToTheNextPresetPageMovesThePageIndicator() throws Exception {
        VPageIndicator indicator = showPageIndicator();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, indicator.getSelectedPosition());
    }

    /** Four presets more make at least seven tiles with "Add timer", two pages, so the indicator shows. */
    private VPageIndicator showPageIndicator() throws InterruptedException {
        // Inserted straight into the database with labels More 1 to More 4; the tab picks them up
        // on its own reload.
        for (int i = 1; i <= 4; i++) {
            TimerDbHelper.insert(activity, new TimerBean(-1, 0, i, 0, "More " + i));
        }
        VPageIndicator indicator = activity.findViewById(R.id.page_indicator);
        // Up to 50 rounds of 100 ms real time and 100 ms looper time, about five seconds, until
        // the indicator is shown.
        for (int i = 0; i < 50 && !indicator.isShown(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(indicator.isShown());
        return indicator;
    }

    /** A long press on a tile, which starts edit mode with it selected. */
    private static void longPress(View tile) {
        long now = SystemClock.uptimeMillis();
        // The down is held for a second of looper time, past the long-press timeout, before the up
        // at now + 1000 ends the gesture.
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The tile that shows this text (the index-th of them), once the timer list has loaded. */
    private View waitForTile(String text, int... index) throws InterruptedException {
        // Polls up to 50 rounds of 100 ms, rescanning the pager each time, since tiles appear only
        // after the list loads.
        for (int i = 0; i < 50; i++) {
            List<View> found = new ArrayList<>();
            collect(activity.findViewById(R.id.view_pager), text, found);
            int at = index.length > 0 ? index[0] : 0;
            // The index-th match must exist: index 1 needs at least two matching tiles.
            if (found.size() > at) {
                return found.get(at);
            }
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("no tile " + text);
    }

    private static void collect(View v, String text, List<View> found) {
        // A shown AnimFrameLayout holding the text counts as a tile. The walk still descends into
        // it, so a matching nested one would be added too.
        if (v instanceof AnimFrameLayout && v.isShown() && find(v, text) != null) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }

    /** A finger down and up on the view, as its gesture detector reads a tap. */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart stay well under the long-press timeout; the 300 ms idle then
        // lets the tap be handled.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static View find(View v, String description) {
        return TimerFragmentTest.find(v, description);
    }
}
