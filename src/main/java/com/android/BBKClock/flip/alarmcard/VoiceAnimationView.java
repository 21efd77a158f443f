/*
 * Sets up CombineAnimation with a color and 12 dots of radius 3.4, and maps the calls onto
 * animation flags: 1 for start, 2 for finish, 0 for stop and reset. The animating field keeps
 * startAnimation from setting flag 1 again while it is running.
 */
package com.android.BBKClock.flip.alarmcard;

import android.content.Context;
import android.util.AttributeSet;

import com.android.BBKClock.R;
import com.android.BBKClock.flip.view.CombineAnimation;

public class VoiceAnimationView extends CombineAnimation {

    private final Context context;

    private boolean animating = false;

    public VoiceAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VoiceAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint.setColor(context.getResources()
                .getColor(R.color.flash_voice_animation, null));
        setCircleDotRadius(3.4f);
        setDotCount(12);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The color is applied again whenever the size changes.
        paint.setColor(context.getResources()
                .getColor(R.color.flash_voice_animation, null));
    }

    public void stopAnimation() {
        setAnimationFlag(0);
        animating = false;
    }

    public void startAnimation() {
        // Already running, so the flag is not set again.
        if (animating) {
            return;
        }
        setAnimationFlag(1);
        animating = true;
    }

    /**
     * Leaves animating true, so startAnimation does nothing after this until stopAnimation or
     * resetAnimation runs.
     */
    public void startFinishAnimation() {
        setAnimationFlag(2);
    }

    public void resetAnimation() {
        setAnimationFlag(0);
        animating = false;
    }
}
