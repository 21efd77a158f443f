/*
 * Immutable entry of the repeat page's radio list; the label and checked flag are set once, so
 * changing the choice means building new items.
 */
package t;

/**
 * One repeat type of the repeat page's radio list, and whether it is the chosen one.
 */
public class RepeatTypeItem {
    private final String title;
    private final boolean checked;

    public RepeatTypeItem(String title, boolean checked) {
        this.title = title;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }
}
