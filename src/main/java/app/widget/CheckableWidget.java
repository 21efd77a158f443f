/*
 * Stores a checked flag in memory for Checkable; toggle flips it through setChecked, so an
 * overriding subclass sees toggles too.
 */
package app.widget;

import android.widget.Checkable;

public class CheckableWidget implements Checkable {
    private boolean checked;

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
