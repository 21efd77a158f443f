// Stand-in for the phone maker's system light-effect library: the colour-ball shader's shared random source and style.
package com.vivo.systemlighteffect.basecolorplate;

import java.util.Random;

public class BallColorShaderManager {
    private static final BallColorShaderManager INSTANCE = new BallColorShaderManager();

    private final Random random = new Random();

    /** Brightness and saturation of a colour plate. */
    public static class StyleInfo {
        public float brightness;
        public float saturation;

        public StyleInfo(float brightness, float saturation) {
            this.brightness = brightness;
            this.saturation = saturation;
        }
    }

    public static BallColorShaderManager getInstance() {
        return INSTANCE;
    }

    /** A random number from 0 to bound - 1. */
    public synchronized int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
