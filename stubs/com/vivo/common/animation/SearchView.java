// Stand-in for the phone maker's SearchView, an internal part of its UI library used by SysSearchCallback: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.vivo.common.animation;

public class SearchView {
    /** Scroll lock of the system search view. */
    public interface ScrollLock {
    }

    /** Listener of the system search view. */
    public interface SearchListener {
    }

}
