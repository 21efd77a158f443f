// Stand-in for the phone maker's search view listener holder.
package com.torviria.widget.search;

public class SearchListeners {
    /** Told whether searching may start, when search mode starts or ends, the typed text, and when the result area shows. */
    public interface ModeListener {
        boolean canStartSearch();

        void onSearchModeChanged(boolean searching);

        void onSearchTextChanged(String text);

        void onResultAreaShown(boolean visible);
    }
}
