/*
 * Holds the fixed heading string that a remind-way list shows above its choices.
 */
package t;

/**
 * Heading text of a remind-way list.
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
