/*
 * Mutable data holder for one card entry in a list. getLayoutId names the item_card layout, and
 * the getters and setters carry the title, subtitle, caption, icon, timestamp and span count for
 * the code that binds that layout.
 */
package app.item;

import android.graphics.drawable.Drawable;
import com.android.BBKClock.R;

public class CardItem implements LayoutItem {

    private String title;

    private String subtitle;

    private String caption;

    /**
     * Defaults to 4 until setSpanCount overrides it.
     */
    private int spanCount = 4;

    /**
     * Stays null unless setIcon is called, so readers must handle a missing icon.
     */
    private Drawable icon = null;

    /**
     * Zero until setTimestamp is called.
     */
    private long timestamp;

    private boolean selected;

    public CardItem() {
        super();
    }

    /**
     * The three strings are stored as given; the no-argument constructor leaves them null.
     */
    public CardItem(String title, String subtitle, String caption) {
        super();
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_card;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCaption() {
        return caption;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
