/*
 * Data holder for a label entry bound to the list_item_switch layout, with an expanded flag, a
 * hint and a line limit.
 */
package app.item;

import com.android.BBKClock.R;

public class LabelItem implements LayoutItem {

    private boolean expanded;

    /**
     * Defaults to 4 until setMaxLines changes it.
     */
    private int maxLines = 4;

    /**
     * Set only by the one-argument constructor, so the no-argument constructor leaves it null for
     * good.
     */
    private String label;

    private String hint;

    public LabelItem(String label) {
        super();
        this.label = label;
    }

    public LabelItem() {
        super();
    }
    @Override
    public int getLayoutId() {
        return R.layout.list_item_switch;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public String getHint() {
        return hint;
    }

    public String getLabel() { return label; }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

}
