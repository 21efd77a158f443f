/*
 * Binds a single weather setting row in a RecyclerView, first disabled and empty, then enabled
 * with a place, a condition and a temperature range. It checks that rebinding the same row brings
 * the weather views back and returns the location line's bottom margin to 0.
 */
package com.android.BBKClock.alarmclock.talrora.weather;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Vector;

import app.alarm.model.ItemData;
import app.settings.SettingItem;

/**
 * The weather row of the voice broadcast card, in a list as the card shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherAdapterTest {

    @Test
    public void weatherShowsAgainWhenLocationIsTurnedBackOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingItem weather = new SettingItem("");
        // Starts disabled, as when location is off.
        weather.setEnabled2(false);
        Vector<ItemData> items = new Vector<>();
        items.add(weather);
        RecyclerView list = new RecyclerView(activity);
        // Without a layout manager the RecyclerView lays out no children, and getChildAt(0) below
        // would return null.
        list.setLayoutManager(new LinearLayoutManager(activity));
        WeatherAdapter adapter = new WeatherAdapter(activity, items, null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling runs the first layout pass, so the row is bound in its disabled form.
        ShadowLooper.idleMainLooper();

        // Location comes back on with data, and the same row is bound again.
        weather.setEnabled2(true);
        weather.setName("Paris");
        weather.setSummary("Sunny");
        weather.setTitle("12~20");
        // notifyDataSetChanged rebinds the same holder, so any view the first bind hid must be
        // made visible again by this bind.
        adapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();

        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.weather_icon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.weather_condition).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.weather_temperature_range).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.weather_unit_label).getVisibility());
        // The location line is back at the layout's place, with no bottom margin.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) row.findViewById(R.id.weather_location).getLayoutParams()).bottomMargin);
    }
}
