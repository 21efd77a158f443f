/*
 * Immutable row data for a remind-way radio choice: a title, a subtitle, whether its button is
 * checked, and whether the row accepts input, all fixed at construction.
 */
package t;

/**
 * A remind-way choice with a radio button.
 */
public class RadioItem {
    private final String title;
    private final String subtitle;
    private final boolean checked;
    private final boolean enabled;

    public RadioItem(String title, String subtitle, boolean checked, boolean enabled) {
        this.title = title;
        this.subtitle = subtitle;
        this.checked = checked;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
