/*
 * Entry with no data of its own; it only supplies the item_header layout.
 */
package app.item;

import com.android.BBKClock.R;

public class HeaderItem implements LayoutItem {

    public HeaderItem() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_header;
    }

}
