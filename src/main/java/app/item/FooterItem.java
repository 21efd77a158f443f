/*
 * Entry with no data of its own; it only supplies the item_footer layout.
 */
package app.item;

import com.android.BBKClock.R;

public class FooterItem implements LayoutItem {

    public FooterItem() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_footer;
    }

}
