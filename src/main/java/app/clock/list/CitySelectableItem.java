/*
 * List item that wraps a CityObject for the selectable-city row layout. It uses the city's long id
 * as its item id and carries a selected flag, which starts false.
 */
package app.clock.list;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.worldclock.data.CityObject;

public class CitySelectableItem extends AdapterItem<CityObject> {

    private boolean selected;

    public CitySelectableItem(CityObject city) {
        super(city, city.getLongId());
    }

    @Override
    public int getViewType() {
        return R.layout.item_city_selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
