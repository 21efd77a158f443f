// Stand-in for the ad service's loader that the flip cover's timer card starts: no ad server can be had here, so a
// load fetches nothing and shows nothing; destroy drops the loader.
package app.util2;

import android.content.Context;

public class AdLoader {
    private final Context context;
    private final int position;
    private boolean destroyed;

    /** position is the ad slot the card asks for. */
    public AdLoader(Context context, int position) {
        this.context = context;
        this.position = position;
    }

    public void load() {
        if (destroyed) {
            return;
        }
        LogUtils.logDebug("AdLoader", "load position=" + position + ": no ad service");
    }

    public void destroy() {
        destroyed = true;
    }
}
