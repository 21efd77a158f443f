// Stand-in for the phone maker's BackgroundColorCallback, an internal part of its UI library used by VEditText: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.edittext;

public class BackgroundColorCallback {
}
