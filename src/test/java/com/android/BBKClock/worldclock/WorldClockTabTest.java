/*
 * Tests the world clock tab of the launcher activity: the local clock and date, adding cities
 * through the search screen, the day and hour-difference label, deletion in edit mode, the delete
 * dialog's text, drag reordering, and cities kept across a restart. A fresh Timer is built for
 * each tab opening. addCity drives SearchListActivity by hand and returns its result to the tab,
 * and hourDifference reads a city row's labels. Before each test, the singleton city list and its
 * saved preferences are emptied. The time zone is set per test where the labels depend on it.
 */
package com.android.BBKClock.worldclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.worldclock.data.CityDataManager;
import com.android.BBKClock.worldclock.data.CityObject;
import com.torviria.widget.search.VSearchView;

import app.clock.city.CityUtils;
import app.prefs.CityPersistence;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WorldClockTabTest {

    /**
     * Unlike TimerFragmentTest.find, TextView text matches by prefix (so "Lon" finds "London"),
     * while the content description must match exactly; the first match in depth-first order wins.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).startsWith(text)
                || text.equals(String.valueOf(v.getContentDescription()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Before
    public void startWithNoCities() {
        // The city list and the preferences it is saved in are singletons that outlive each test's app.
        CityDataManager.getInstance().getCities().clear();
        CityPersistence.saveCityIds(RuntimeEnvironment.getApplication(), "");
        CityPersistence.saveAddedCityJson(RuntimeEnvironment.getApplication(), "");
    }

    private static Timer openTab() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Timer timer = Robolectric.buildActivity(Timer.class, launcher).setup().get();
        find(timer.getWindow().getDecorView(), "World clock").performClick();
        ShadowLooper.idleMainLooper();
        return timer;
    }

    @Test
    public void tabShowsTheLocalClockAndDate() {
        Timer timer = openTab();
        assertNotNull(timer.findViewById(R.id.world_analog_clock));
        TextView date = timer.findViewById(R.id.tv_world_clock_header_subtitle);
        assertTrue(date.getText().length() > 0);
    }

    /** Picks the first search result for the typed text, as a person would, and hands the result back to the tab. */
    private static void addCity(Timer timer, String typed) {
        timer.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        // The floating button starts SearchListActivity for a result, which is only recorded and
        // is built next by hand.
        Intent search = Shadows.shadowOf(timer).getNextStartedActivityForResult().intent;
        assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(SearchListActivity.class, search).setup().get();
        ((VSearchView) list.findViewById(R.id.search_view)).getSearchEdit().setText(typed);
        ShadowLooper.idleMainLooper();
        ((View) find(list.findViewById(R.id.recycler_view), typed).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the search screen's result to the tab as onActivityResult would, so the city is
        // added.
        Shadows.shadowOf(timer).receiveResult(search, Activity.RESULT_OK, Shadows.shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static String hourDifference(Timer timer, String city) {
        // The row is the parent of the city's name text; its digital clock must be filled in
        // before the difference label is read.
        View row = (View) find(timer.findViewById(R.id.city_list), city).getParent();
        assertTrue(((TextView) row.findViewById(R.id.digital_clock)).getText().length() > 0);
        return String.valueOf(((TextView) row.findViewById(R.id.time_diff)).getText());
    }

    @Test
    public void searchAddsLondonAndTokyoWithTheirHourDifference() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Timer timer = openTab();
        addCity(timer, "Lon");
        addCity(timer, "Tokyo");
        // London is 0 hours from UTC in winter and 1 in summer; Tokyo keeps no summer time.
        assertTrue(hourDifference(timer, "London").matches(".*[^0-9][01] hours"));
        assertTrue(hourDifference(timer, "Tokyo").endsWith("9 hours"));
    }

    @Test
    public void editModeDeletesTokyo() {
        Timer timer = openTab();
        addCity(timer, "Lon");
        addCity(timer, "Tokyo");
        // A long press on Tokyo's card starts edit mode with Tokyo checked.
        View tokyo = (View) find(timer.findViewById(R.id.city_list), "Tokyo").getParent().getParent();
        long t = SystemClock.uptimeMillis();
        // Down, one second of looper time, then up: the long press fires during the wait.
        tokyo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        t = SystemClock.uptimeMillis();
        tokyo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        // With Tokyo tapped off, nothing is checked and a tap on Delete asks nothing.
        View delete = ((ViewGroup) timer.findViewById(R.id.vlinearmenuview_recyclerview)).getChildAt(0).findViewById(R.id.item_root);
        // In edit mode a tap toggles the card: the first uncheck Tokyo, the last checks it again.
        tap(tokyo);
        tap(delete);
        assertNull(ShadowDialog.getLatestDialog());
        tap(tokyo);
        // The bottom menu's item deletes the checked cities once the dialog is confirmed.
        delete.performClick();
        ShadowLooper.idleMainLooper();
        ((com.torviria.widget.dialog.VDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StringBuilder names = new StringBuilder();
        for (CityObject city : CityDataManager.getInstance().getCities()) {
            names.append(city.getCityName()).append(';');
        }
        // Only London is left in the shared city list.
        assertEquals("London;", names.toString());
        // Five more seconds let the list's delayed updates run before the views are searched for
        // Tokyo.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(find(timer.findViewById(R.id.city_list), "Tokyo"));
    }

    @Test
    public void secondDeleteDialogShowsOnlyItsOwnCount() {
        Timer timer = openTab();
        addCity(timer, "Lon");
        addCity(timer, "Tokyo");
        longPress(timer, "London");
        // One city asked about and cancelled, then all of them: the reused dialog asks only about all.
        View delete = ((ViewGroup) timer.findViewById(R.id.vlinearmenuview_recyclerview)).getChildAt(0).findViewById(R.id.item_root);
        delete.performClick();
        ShadowLooper.idleMainLooper();
        ((com.torviria.widget.dialog.VDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        find(timer.getWindow().getDecorView(), "Select all").performClick();
        delete.performClick();
        ShadowLooper.idleMainLooper();
        // Searches only the dialog's content view, so text elsewhere on the screen cannot match.
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertNotNull(find(dialog, "Delete all cities?"));
        assertNull(find(dialog, "Delete this city?"));
    }

    /** A long press on the city's card, which starts edit mode with it checked; the card. */
    private static View longPress(Timer timer, String city) {
        // The card is the grandparent of the city's name text.
        View card = (View) find(timer.findViewById(R.id.city_list), city).getParent().getParent();
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The up event's time is the uptime after idling, so the press lasts at least the one
        // second of looper time.
        card.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return card;
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart count as a tap, well below the long-press time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void hourDifferenceKeepsItsSignAndQuarterHours() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Timer timer = openTab();
        // A city ahead gets a plus, one behind its minus only; same time is today with +0.
        addCity(timer, "Kathmandu");
        // With UTC as the local zone, Kathmandu's UTC+5:45 shows as +5.75.
        assertTrue(hourDifference(timer, "Kathmandu").endsWith(", +5.75 hours"));
        addCity(timer, "Honolulu");
        assertTrue(hourDifference(timer, "Honolulu").endsWith(", -10 hours"));
        addCity(timer, "Reykjavik");
        // Reykjavik keeps UTC all year, so it is the same day with +0.
        assertEquals("Today, +0 hours", hourDifference(timer, "Reykjavik"));
    }

    @Test
    public void dayLabelFollowsTheDateAcrossTheDateLine() {
        // Kiritimati (UTC+14) and Honolulu (UTC-10) show the same clock time a day apart.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
        Timer timer = openTab();
        addCity(timer, "Kiritimati");
        // From UTC−10 to UTC+14 is +24 hours, which falls on the next calendar day.
        assertEquals("Tomorrow, +24 hours", hourDifference(timer, "Kiritimati"));
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        timer = openTab();
        addCity(timer, "Honolulu");
        // The reverse, with Kiritimati local, gives −24 hours and the previous day.
        assertEquals("Yesterday, -24 hours", hourDifference(timer, "Honolulu"));
    }

    @Test
    public void dragReordersTheCitiesAndTheOrderSurvivesARestart() {
        Timer timer = openTab();
        addCity(timer, "Lon");
        addCity(timer, "Paris");
        View london = longPress(timer, "London");
        // In edit mode London's handle is pulled down past Paris and let go.
        View handle = ((View) london.getParent()).findViewById(R.id.drag_handle);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        View root = handle.getRootView();
        // x and y are the handle's centre in window coordinates, which the root view reads
        // directly.
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        // The drag covers 1.2 card heights in 10 moves of 0.12 heights each, so London passes
        // Paris's row.
        float by = london.getHeight() * 1.2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + by * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + by, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A new process reads the saved order.
        CityDataManager.getInstance().getCities().clear();
        StringBuilder names = new StringBuilder();
        for (CityObject city : CityUtils.loadAddedCities(RuntimeEnvironment.getApplication())) {
            names.append(city.getCityName()).append(';');
        }
        assertEquals("Paris;London;", names.toString());
        ViewGroup list = openTab().findViewById(R.id.city_list);
        // The city rows are read from child index 1 on, so Paris must be first and London second
        // after the restart.
        assertNotNull(find(list.getChildAt(1), "Paris"));
        assertNotNull(find(list.getChildAt(2), "London"));
    }

    @Test
    public void addedCitySurvivesARestart() {
        addCity(openTab(), "Tokyo");
        // A new process starts with no cities in memory and reads the saved list.
        CityDataManager.getInstance().getCities().clear();
        // The tab built after the list is emptied can only show Tokyo by reading it back from
        // storage.
        assertNotNull(find(openTab().findViewById(R.id.city_list), "Tokyo"));
    }
}
