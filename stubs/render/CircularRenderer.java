// Stand-in for the phone maker's CircularRenderer, an internal part of its UI library used by CircularProgressDrawable: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package render;

import android.graphics.Canvas;
import android.graphics.Paint;
import com.torviria.widget.smartrefresh.circularprogress.CircularProgressSpec;

public class CircularRenderer {
    public CircularRenderer(CircularProgressSpec p0) {
    }

    public void adjustCanvas(Canvas p0, float p1) {
    }

    public void drawTrack(Canvas p0, Paint p1) {
    }

    public void fillIndicator(Canvas p0, Paint p1, float p2, float p3, int p4) {
    }

    public int getPreferredHeight() {
        return 0;
    }

    public int getPreferredWidth() {
        return 0;
    }
}
