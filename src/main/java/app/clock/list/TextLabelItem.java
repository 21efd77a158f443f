/*
 * List item that shows a text label in the label row layout under a caller-chosen id.
 */
package app.clock.list;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;

public class TextLabelItem extends AdapterItem<String> {

    public TextLabelItem(String item, long id) {
        super(item, id);
    }

    @Override
    public int getViewType() {
        return R.layout.item_label;
    }
}
