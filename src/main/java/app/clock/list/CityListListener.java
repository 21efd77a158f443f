/*
 * Contract through which a city list asks for a spacing value and receives updated cities.
 */
package app.clock.list;

import com.android.BBKClock.worldclock.data.CityObject;

import java.util.List;

public interface CityListListener {
    float getSpacing();
    void updateCities(List<CityObject> city);
}
