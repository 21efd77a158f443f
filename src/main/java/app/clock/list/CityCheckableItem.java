/*
 * List item that wraps a CityObject for the checkable-city row layout. It uses the city's long id
 * as its item id and carries a checked flag that callers read and set.
 */
package app.clock.list;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.worldclock.data.CityObject;

public class CityCheckableItem extends AdapterItem<CityObject> {
    public CityObject city;
    private boolean checked;

    public CityCheckableItem(CityObject city) {
        super(city, city.getLongId());
        this.city = city;
    }

    @Override
    public int getViewType() {
        return R.layout.item_city_checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
