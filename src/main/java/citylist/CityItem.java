package citylist;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.worldclock.data.CityObject;

/**
 * Row of the city search list: one city, keyed by its numeric id.
 */
public class CityItem extends AdapterItem<CityObject> {
    public final CityObject city;

    public CityItem(CityObject city, long id) {
        super(city, id);
        this.city = city;
    }

    @Override
    public int getViewType() {
        return R.layout.listview_city_list;
    }
}
