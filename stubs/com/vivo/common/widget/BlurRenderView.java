// Stand-in for the phone maker's BlurRenderView: shows its source bitmap (the blur itself is looks only) and
// tells its listener when it is ready, when the first frame is shown and when the blur radius changes.
package com.vivo.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlurRenderView extends ImageView {
    public interface OnRenderListener {
        void onBlurRadiusChanged(int blurRadius);

        void onFirstFrameFinished();

        void onRenderReady();
    }

    private OnRenderListener listener;
    private Bitmap source;
    private boolean firstFrameShown;

    public BlurRenderView(Context context) {
        super(context);
    }

    public BlurRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setRenderListener(OnRenderListener listener) {
        this.listener = listener;
    }

    public void create() {
        if (listener != null) {
            listener.onRenderReady();
        }
    }

    public void setRenderScript(RenderScript renderScript, ScriptIntrinsicBlur blur) {
    }

    /** Brightness and its change step; looks only. */
    public void setBright(float bright, float step) {
    }

    public void setRenderSource(Bitmap bitmap, int width, int height, float scale) {
        source = bitmap;
        setImageBitmap(bitmap);
    }

    public void setBlurRadius(int radius) {
        if (listener != null) {
            listener.onBlurRadiusChanged(radius);
        }
    }

    public void onResume() {
        if (source != null && !firstFrameShown) {
            firstFrameShown = true;
            if (listener != null) {
                listener.onFirstFrameFinished();
            }
        }
    }

    public void onPause() {
    }

    public void release() {
        source = null;
        firstFrameShown = false;
        setImageDrawable(null);
    }
}
