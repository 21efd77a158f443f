/*
 * Holds the heading string of the repeat page, fixed when the item is built.
 */
package t;

/**
 * Heading text of the repeat page.
 */
public class RepeatTitleItem {
    private final String title;

    public RepeatTitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
