/*
 * Wraps a world-clock city as a list row; every row of this class reports the city list layout as
 * its view type.
 */
package citylist;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.worldclock.data.CityObject;

/**
 * Row of the city search list, keyed by the id the caller gives.
 */
public class CityItem extends AdapterItem<CityObject> {
    public final CityObject city;

    /**
     * The id goes to the superclass unchanged, and city and the superclass's data refer to the
     * same object.
     */
    public CityItem(CityObject city, long id) {
        super(city, id);
        this.city = city;
    }

    @Override
    public int getViewType() {
        return R.layout.listview_city_list;
    }
}
