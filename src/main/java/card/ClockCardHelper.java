/*
 * The constructor stores one context reference and release sets it to null, so the helper stops
 * keeping that context reachable.
 */
package card;

import android.content.Context;

/**
 * Kept by the launcher for its clock cards; it holds the application context until the launcher
 * is destroyed and releases it.
 */
public class ClockCardHelper {
    private Context context;

    public ClockCardHelper(Context context) {
        this.context = context;
    }

    public void release() {
        context = null;
    }
}
