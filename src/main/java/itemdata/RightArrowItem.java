/*
 * Immutable holder of the three texts shown on a settings row that leads to another page; each
 * getter returns its value exactly as it was passed, null included.
 */
package itemdata;

/**
 * Data of a settings row that opens another page: title, subtitle and the summary on its right.
 */
public class RightArrowItem {
    private final String title;
    private final String subtitle;
    private final String summary;

    public RightArrowItem(String title, String subtitle, String summary) {
        this.title = title;
        this.subtitle = subtitle;
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSummary() {
        return summary;
    }
}
