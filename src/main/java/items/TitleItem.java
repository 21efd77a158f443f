/*
 * Adapter row for a section title of the timer list; it keeps the title info both as its data and
 * in a public final field that can be read directly.
 */
package items;

import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.timer.bean.TitleInfo;

/**
 * A section title of the timer list with its action button; info is the same object as data.
 */
public class TitleItem extends AdapterItem<TitleInfo> {
    public final TitleInfo info;
    /**
     * Supplied by the caller rather than fixed by the class.
     */
    private final int viewType;

    public TitleItem(TitleInfo info, long id, int viewType) {
        super(info, id);
        this.info = info;
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
