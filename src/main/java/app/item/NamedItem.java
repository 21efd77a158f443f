/*
 * Holds a name fixed at construction and a visibility flag for an entry bound to the item_named
 * layout.
 */
package app.item;

import com.android.BBKClock.R;

public class NamedItem implements LayoutItem {

    /**
     * Starts true until setVisible(false).
     */
    private boolean visible = true;

    private String name;

    public NamedItem(String name) {
        super();
        this.name = name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_named;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
