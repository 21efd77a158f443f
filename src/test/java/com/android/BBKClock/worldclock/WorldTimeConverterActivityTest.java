package com.android.BBKClock.worldclock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.view.NewCalendarDatePicker;
import com.android.BBKClock.worldclock.data.CityDataManager;
import com.android.BBKClock.worldclock.data.CityObject;

import app.clock.city.CityUtils;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WorldTimeConverterActivityTest {

    @Test
    public void showsEachAddedCitysTime() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        for (CityObject city : CityUtils.getSortedCities(RuntimeEnvironment.getApplication())) {
            if (city.getCityName().startsWith("Tokyo") || city.getCityName().startsWith("Reykjavik")) {
                CityDataManager.getInstance().getCities().add(city);
            }
        }
        Activity converter = Robolectric.buildActivity(WorldTimeConverterActivity.class, new Intent()).setup().get();
        // The rows are filled from a worker thread.
        RecyclerView list = converter.findViewById(R.id.city_recycler_view);
        for (int i = 0; i < 50 && list.getChildCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Reykjavik, Iceland", ((TextView) converter.findViewById(R.id.city_name_view)).getText().toString());
        int reykjavik = hour(list.getChildAt(0));
        int tokyo = hour(list.getChildAt(1));
        // Reykjavik keeps UTC all year, Tokyo is 9 hours ahead.
        assertEquals((reykjavik + 9) % 12, tokyo % 12);
    }

    @Test
    public void choosingATimeForOneCityShowsEachCitysTimeForIt() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        for (CityObject city : CityUtils.getSortedCities(RuntimeEnvironment.getApplication())) {
            if (city.getCityName().startsWith("Tokyo") || city.getCityName().startsWith("Reykjavik")) {
                CityDataManager.getInstance().getCities().add(city);
            }
        }
        Activity converter = Robolectric.buildActivity(WorldTimeConverterActivity.class, new Intent()).setup().get();
        RecyclerView list = converter.findViewById(R.id.city_recycler_view);
        for (int i = 0; i < 50 && list.getChildCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // 10 o'clock is picked on the wheel for the shown city, Reykjavik.
        picker(converter.getWindow().getDecorView()).setCurrentHour(10);
        ShadowLooper.idleMainLooper();
        assertEquals(10, hour(list.getChildAt(0)));
        assertEquals(7, hour(list.getChildAt(1)) % 12);
    }

    private static NewCalendarDatePicker picker(View v) {
        if (v instanceof NewCalendarDatePicker) {
            return (NewCalendarDatePicker) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NewCalendarDatePicker found = picker(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int hour(View row) {
        String time = ((TextView) row.findViewById(R.id.city_convert_time)).getText().toString();
        return Integer.parseInt(time.substring(0, time.indexOf(':')).trim());
    }
}
