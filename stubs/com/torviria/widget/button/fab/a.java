// Stand-in for the phone maker's a, an internal part of its UI library used by TimerAddButtonViewHolder: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.button.fab;

public class a {
}
