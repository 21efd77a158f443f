/*
 * Adapter row whose view type is its layout resource id, so rows sharing a layout share one type;
 * the public content is what the row binds.
 */
package r;

import com.android.BBKClock.base.AdapterItem;

/**
 * A row of a remind-way list: its content (a title, an arrow row or a radio row) shown with the
 * given layout.
 */
public class RemindWayItem extends AdapterItem<Object> {
    public final Object content;
    private final int layoutId;

    public RemindWayItem(Object content, long id, int layoutId) {
        super(content, id);
        this.content = content;
        this.layoutId = layoutId;
    }

    @Override
    public int getViewType() {
        return layoutId;
    }
}
