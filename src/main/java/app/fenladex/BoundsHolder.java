/*
 * Holds one Rect by reference, without copying; null until setBounds runs.
 */
package app.fenladex;

import android.graphics.Rect;

public class BoundsHolder {
    private Rect bounds;

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
