/*
 * Adapter row that uses its layout resource id as its view type, so rows built with the same
 * layout share one type; content is public for binding.
 */
package q;

import com.android.BBKClock.base.AdapterItem;

/**
 * A row of the repeat page: its content (a title or a repeat type) shown with the given layout.
 */
public class RepeatItem extends AdapterItem<Object> {
    public final Object content;
    private final int layoutId;

    public RepeatItem(Object content, long id, int layoutId) {
        super(content, id);
        this.content = content;
        this.layoutId = layoutId;
    }

    @Override
    public int getViewType() {
        return layoutId;
    }
}
