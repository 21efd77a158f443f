/*
 * Settings row model built on ItemData with a category, adding a name, title, summary, level and
 * enabled2, flagged and hidden flags, each with a getter and setter. The constructor starts the
 * strings empty, level at 0, enabled2 true and the other two flags false.
 */
package app.settings;

import app.alarm.model.ItemData;

public class SettingItem extends ItemData {
    private boolean enabled2;
    private boolean flagged;
    private boolean hidden;
    private int level;
    private String name;
    private String summary;
    private String title;

    public SettingItem(String category) {
        super(category);
        this.enabled2 = true;
        this.hidden = false;
        this.name = "";
        this.flagged = false;
        this.title = "";
        this.summary = "";
        this.level = 0;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isEnabled2() {
        return this.enabled2;
    }

    /**
     * hidden is kept as a primitive and boxed on the way out, so this never returns null.
     */
    public Boolean getHidden() {
        return Boolean.valueOf(this.hidden);
    }

    public String getName() {
        return this.name;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEnabled2(boolean enabled2) {
        this.enabled2 = enabled2;
    }

    /**
     * The argument is unboxed, so passing a null Boolean throws NullPointerException.
     */
    public void setHidden(Boolean hidden) {
        this.hidden = hidden.booleanValue();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
