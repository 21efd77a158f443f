/*
 * Drives the world-time converter screen under Robolectric with two cities, Reykjavik and Tokyo,
 * put into the shared city list before the activity is built. After waiting for both list rows,
 * the test uses assertCardsAt to check two things at each step: that the hour, minute and AM/PM
 * wheels spell the time on the chosen city's card, and that Tokyo's hour stays 9 ahead of
 * Reykjavik's. The steps are opening the screen, one step of the hour wheel, a tap on Tokyo's card
 * and the reset button. The helpers shown and time reduce the wheels and a card to the same
 * compact text, so the two can be compared as strings.
 */
package com.android.BBKClock.worldclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.settings.SettingsActivityTest;
import com.android.BBKClock.worldclock.data.CityDataManager;
import com.android.BBKClock.worldclock.data.CityObject;

import app.clock.city.CityUtils;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WorldTimeConverterActivityTest {

    @Test
    public void theWheelsSetTheTimeOfTheChosenCityAndTheCardsFollow() throws Exception {
        // The device's zone (UTC+5:30) is neither city's: Reykjavik keeps UTC all year, Tokyo is 9 hours ahead.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Only cities whose names start with Tokyo or Reykjavik are added, and before
        // buildActivity, so the screen starts with exactly these two. The sorted order decides the
        // rows, and the assertions below expect Reykjavik as row 0 and Tokyo as row 1.
        for (CityObject city : CityUtils.getSortedCities(RuntimeEnvironment.getApplication())) {
            if (city.getCityName().startsWith("Tokyo") || city.getCityName().startsWith("Reykjavik")) {
                CityDataManager.getInstance().getCities().add(city);
            }
        }
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be looked up straight away.
        Activity converter = Robolectric.buildActivity(WorldTimeConverterActivity.class, new Intent()).setup().get();
        // The rows are filled from a worker thread.
        RecyclerView list = converter.findViewById(R.id.city_recycler_view);
        // Polls at most 50 times, 50 ms apart (about 2.5 s), draining the main looper each time so
        // the worker's posted results reach the list. It stops as soon as two rows exist; if they
        // never appear, the loop simply ends and getChildAt(1) later gives null and fails.
        for (int i = 0; i < 50 && list.getChildCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The converter opens on the first city, Reykjavik, its wheels at its time.
        assertEquals("Reykjavik, Iceland", ((TextView) converter.findViewById(R.id.city_name_view)).getText().toString());
        // The title bar, titled, is above the city's name.
        int[] title = new int[2], name = new int[2];
        // getLocationOnScreen fills [x, y], so index 1 is the vertical position and a smaller
        // value means higher on the screen.
        SettingsActivityTest.find(converter.getWindow().getDecorView(), "Time converter").getLocationOnScreen(title);
        converter.findViewById(R.id.city_name_view).getLocationOnScreen(name);
        assertTrue(title[1] < name[1]);
        assertCardsAt(converter, list.getChildAt(0));
        // The card's time shows at its own size: the display's size is its initial one.
        assertEquals(converter.getResources().getDimension(R.dimen.converter_digital_time_text_size),
                ((TextView) list.getChildAt(0).findViewById(R.id.city_convert_time)).getTextSize(), 0.5f);
        // The hour wheel is turned a step; Reykjavik's card shows the wheels' time.
        NumberPicker hour = converter.findViewById(R.id.hour_picker);
        // Steps down when the wheel is above 0 and up otherwise, so a wheel at 0 is never asked to
        // go below it. The buttons are NumberPicker's own decrement and increment views, found by
        // id name in the android package.
        hour.findViewById(hour.getResources().getIdentifier(hour.getValue() > 0 ? "decrement" : "increment", "id", "android")).performClick();
        // Advances the main looper's clock by a second so the wheel's change and any update it
        // posts to the cards have run before they are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertCardsAt(converter, list.getChildAt(0));
        // A tap on Tokyo's card makes it the wheels' city at its own time; so does "Back to current time".
        tap(list.getChildAt(1).findViewById(R.id.city_convert_title));
        assertEquals("Tokyo, Japan", ((TextView) converter.findViewById(R.id.city_name_view)).getText().toString());
        assertCardsAt(converter, list.getChildAt(1));
        converter.findViewById(R.id.reset_time_button).performClick();
        // Runs what the reset click posted before the cards and wheels are compared again.
        ShadowLooper.idleMainLooper();
        assertCardsAt(converter, list.getChildAt(1));
    }

    /** The wheels show the card's time, and Tokyo's card is 9 hours ahead of Reykjavik's. */
    private static void assertCardsAt(Activity converter, View card) {
        // Joins the wheels' displayed labels, for example "4", ":", "05" and "PM", into "4:05PM",
        // the same form time() makes from a card.
        assertEquals(shown(converter, R.id.hour_picker) + ":" + shown(converter, R.id.minute_picker)
                + shown(converter, R.id.am_pm_picker_latin), time(card));
        RecyclerView list = converter.findViewById(R.id.city_recycler_view);
        int reykjavik = Integer.parseInt(time(list.getChildAt(0)).split(":")[0]);
        // Hours are compared modulo 12 because the cards use a 12-hour clock. Reykjavik at 11
        // gives (11 + 9) % 12 = 8, matching Tokyo's 8; Reykjavik at 3 gives 12 % 12 = 0, matching
        // a Tokyo card showing 12.
        assertEquals((reykjavik + 9) % 12, Integer.parseInt(time(list.getChildAt(1)).split(":")[0]) % 12);
    }

    private static String shown(Activity converter, int wheel) {
        NumberPicker picker = converter.findViewById(wheel);
        // Indexes the displayed labels by the raw value, which matches the label on screen only
        // when the wheel's minimum is 0; it also needs the wheel to have displayed values set.
        return picker.getDisplayedValues()[picker.getValue()];
    }

    private static String time(View row) {
        // As "4:05PM", without the spaces the card sets between time and AM/PM.
        return ((TextView) row.findViewById(R.id.city_convert_time)).getText().toString().replaceAll("[^0-9:APM]", "");
    }

    /** A finger on the view's centre, as on the screen (the settings test's tap), and a second for the cards. */
    private static void tap(View v) {
        // Reuses the settings test's touch on the view's centre, so the tap goes through the
        // view's touch handling.
        com.android.BBKClock.settings.SettingsActivityTest.tap(v);
        // The extra second on the main looper lets the selection and the wheels' update it
        // triggers finish before the caller asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
