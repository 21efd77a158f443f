package app.effect.drawable;

import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.ambientlight.AmbientLightListeners;

import support.ViewAnimUtil;

/**
 * When the ambient animation ends, runs the view end hook, but only if isRunning() still holds. withView
 * drops it when effects are disabled or the view is gone.
 */
class AmbientLightAnimationListener implements AmbientLightListeners.AnimationEndListener {
    final AmbientLightDrawable drawable;
    final AmbientLightEffect effect;
    AmbientLightAnimationListener(AmbientLightDrawable drawable, AmbientLightEffect multipleAmbientEffect) {
        this.drawable = drawable;
        this.effect = multipleAmbientEffect;
    }

    private static void animateView(View view) {
        ViewAnimUtil.onEffectEnd(view, 2, 1);
    }

    @Override
    public void onAnimationEnd() {
        if (effect.isRunning()) {
            drawable.withView(view -> animateView(view));
        }
    }
}
