/*
 * Mutable row model of the alarm editor's settings list. Title and type are fixed at construction,
 * while summary and the switch state change in place.
 */
package model;

/**
 * A row of the alarm editor's settings list: title, summary and row type (0 repeat, 1 remind way,
 * 2 label, 3 vibrate). The vibrate row also carries its switch state.
 */
public class ListItem {
    private final String title;
    private String summary;
    private final int type;
    private boolean checked;

    /**
     * Leaves checked false, the default for rows without a switch.
     */
    public ListItem(String title, String summary, int type) {
        this.title = title;
        this.summary = summary;
        this.type = type;
    }

    public ListItem(String title, String summary, int type, boolean checked) {
        this(title, summary, type);
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Replaces the shown summary on the same row object.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
