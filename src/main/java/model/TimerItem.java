/*
 * Base of the timer pager's entries: subclasses supply only getType, and all share the same
 * mutable display flags that the pages read when binding.
 */
package model;

/**
 * An entry of the timer tab's pager: a saved timer (type 0) or the add entry (type 1), with the
 * list state the pages show: checked in edit mode, selectable, changed since the last bind,
 * the one now on the dial (current) and clickable.
 */
public abstract class TimerItem {
    private boolean checked;
    private boolean selectable;
    private boolean changed;
    private boolean current;
    /**
     * Clickable starts true, while every other flag starts false until it is set.
     */
    private boolean clickable = true;

    /**
     * Each subclass returns its own fixed type code.
     */
    public abstract int getType();

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
