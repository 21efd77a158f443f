// Stand-in for the phone maker's calendar selection listener: told the new selection.
package com.torviria.widget.datepicker;

public abstract class OnSelectionChangedListener<S> {
    public abstract void onSelectionChanged(S selection);
}
