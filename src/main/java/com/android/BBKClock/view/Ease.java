/*
 * Shared interpolator instances grouped by animation kind. Fades of the handle and targets run at
 * constant speed, the pulse speeds up and then slows, and the snap only slows down. Each instance
 * is created once and reused by every animation that refers to it.
 */
package com.android.BBKClock.View;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Timing curves of MultiWaveView's animations.
 */
public class Ease {
    public static class Fade {
        public static final TimeInterpolator forHandle = new LinearInterpolator();
        public static final TimeInterpolator forTargets = new LinearInterpolator();
    }

    public static class Pulse {
        public static final TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    }

    public static class Snap {
        public static final TimeInterpolator interpolator = new DecelerateInterpolator();
    }
}
