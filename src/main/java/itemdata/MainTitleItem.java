/*
 * Immutable holder for the text of a settings heading row.
 */
package itemdata;

/**
 * Data of a settings heading row.
 */
public class MainTitleItem {
    private final String title;

    public MainTitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
