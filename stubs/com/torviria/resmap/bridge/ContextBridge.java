// Stand-in for the phone maker's resource-mapping context: a Context whose resource ids can be
// switched to the variant meant for the running system version. Only the newest variant is shipped
// here, so every id maps to itself.
package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextBridge extends ContextWrapper {
    public ContextBridge(Context base) {
        super(base);
    }

    public int getResMapId(int resId) {
        return resId;
    }

    /** Would load a list of resources kept apart from the mapping; with no mapping there is nothing to load. */
    public ContextBridge loadIsolateResourceXml(int xmlResId) {
        return this;
    }
}
