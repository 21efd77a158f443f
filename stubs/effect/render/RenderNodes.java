// Stand-in for the phone maker's light-effect render node: the base of a canvas effect. The
// maker's renderer can't run here, so it draws nothing; it keeps an id, a size and a redraw callback.
package effect.render;

import android.content.Context;
import android.graphics.Canvas;

public class RenderNodes {
    private static int sNextId;

    private final int mId = ++sNextId;
    private Runnable mRedrawCallback;

    public RenderNodes(Context context) {
    }

    public int getId() {
        return mId;
    }

    public void draw(Canvas canvas) {
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    }

    public void setRedrawCallback(Runnable redrawCallback) {
        mRedrawCallback = redrawCallback;
    }
}
