/*
 * ImageItem with an added subtitle; it keeps the parent's item_image layout and defaults.
 */
package app.item;

public class SubtitledImageItem extends ImageItem {

    private String subtitle;

    public SubtitledImageItem(String name) {
        super();
        // Assigns the inherited protected field, giving the same result as ImageItem(String).
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

}
