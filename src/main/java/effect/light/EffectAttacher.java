/*
 * Installs a CanvasEffect on a View and makes it redraw. attach wraps the effect in a new
 * EffectDrawable and puts it into one of four slots by layer. Layers 0 and 2 use the public
 * background and foreground setters, and layers 1 and 3 call methods named setAfterBackground and
 * setAfterForeground through reflection. It then registers a redraw callback and a frame listener,
 * and both call postInvalidate only while a weak reference still yields the view. attachWithClip
 * runs attach first and then sets clipping by reflection.
 */
package effect.light;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import effect.util.ReflectUtils;
import effect.util.TraceUtils;

/**
 * 将画布效果附加到视图的工具类
 */
public class EffectAttacher {

    /**
     * 将效果附加到视图并在适当的层次设置自动刷新
     */
    public static <T extends CanvasEffect> T attach(@NonNull View view, @NonNull T effect, int layer) {
        EffectDrawable effectDrawable = new EffectDrawable();
        effectDrawable.setEffect(effect);
        effect.setLayer(layer);
        // A layer outside 0 to 3 installs no drawable, but the layer is still stored and both
        // callbacks below are still registered.
        if (layer == 0) {
            view.setBackground(effectDrawable);
        } else if (layer == 1) {
            ReflectUtils.invoke(view, "setAfterBackground", new Class[]{Drawable.class}, new Object[]{effectDrawable});
        } else if (layer == 2) {
            view.setForeground(effectDrawable);
        } else if (layer == 3) {
            ReflectUtils.invoke(view, "setAfterForeground", new Class[]{Drawable.class}, new Object[]{effectDrawable});
        }
        // Both callbacks read the view through this reference and skip invalidation once it has
        // been cleared.
        WeakReference<View> viewWeakReference = new WeakReference<>(view);
        // The effect calls this when it asks for a redraw. It uses postInvalidate, so the request
        // may come from a thread other than the UI thread.
        effect.setRedrawCallback(() -> redrawView(viewWeakReference));
        // Runs on each frame update of the controller. playTime is not used; every frame simply
        // invalidates the view.
        effect.addListener(playTime -> onFrameUpdate(viewWeakReference, view, playTime));
        return effect;
    }

    /**
     * 附加效果到视图并在适当的层次设置自动刷新和剪切边界模式。
     */
    public static <T extends CanvasEffect> T attachWithClip(@NonNull View view, @NonNull T effect, int layer, boolean clipBounds) {
        attach(view, effect, layer);
        // Runs after attach, so the drawable is already installed when the clip mode is applied.
        ReflectUtils.invoke(view, "setClipToBounds", new Class[]{boolean.class}, new Object[]{clipBounds});
        return effect;
    }

    private static void redrawView(WeakReference<View> viewWeakReference) {
        View redrawView = viewWeakReference.get();
        if (redrawView != null) {
            TraceUtils.beginSection("[LightEffect]Redraw#postInvalidate");
            // The trace section brackets only the invalidate call, so the trace shows how often
            // redraws are requested.
            redrawView.postInvalidate();
            TraceUtils.endSection();
        }
    }

    private static void onFrameUpdate(WeakReference<View> viewWeakReference, View view, long playTime) {
        View redrawView = viewWeakReference.get();
        if (redrawView != null) {
            TraceUtils.beginSection("[LightEffect]FrameUpdate#postInvalidate");
            view.postInvalidate();
            TraceUtils.endSection();
        }
    }
}
