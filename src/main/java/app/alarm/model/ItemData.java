/*
 * Mutable holder for one item: a key set at construction, plus a time, label, enabled flag and
 * integer type, each read and written through plain accessors with no validation.
 */
package app.alarm.model;

public class ItemData {
    private long time;
    /**
     * Starts as an empty string, so getLabel returns non-null until setLabel is given null.
     */
    private String label = "";
    private boolean enabled;
    private String key;
    private int type;

    public ItemData(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
