/*
 * List item for a selected-city row. It uses the city's long id as its item id and exposes the
 * given ItemTouchHelper through a public field for the row's touch handling.
 */
package app.clock.list;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.worldclock.data.CityObject;

public class CityItem extends AdapterItem<CityObject> {
    private CityObject city;
    public ItemTouchHelper touchHelper;

    public CityItem(CityObject city, ItemTouchHelper touchHelper) {
        super(city, city.getLongId());
        this.city = city;
        this.touchHelper = touchHelper;
    }

    @Override
    public int getViewType() {
        return R.layout.item_selected_city;
    }
}
