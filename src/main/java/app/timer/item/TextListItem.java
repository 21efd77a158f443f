package app.timer.item;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;

/**
 * Plain text row, and every instance shares the timer_card_preset_title_item view type.
 */
public class TextListItem extends AdapterItem<String> {

    public TextListItem(String s, long itemId) {
        super(s, itemId);
    }

    @Override
    public int getViewType() {
        return R.layout.timer_card_preset_title_item;
    }
}
