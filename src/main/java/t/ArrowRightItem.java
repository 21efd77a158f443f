package t;

/**
 * A remind-way row that opens another page: title, subtitle and the current choice as summary.
 */
public class ArrowRightItem {
    private final String title;
    private final String subtitle;
    private final String summary;

    public ArrowRightItem(String title, String subtitle, String summary) {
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
