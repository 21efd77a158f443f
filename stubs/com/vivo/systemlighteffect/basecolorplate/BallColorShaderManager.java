// Stand-in for the phone maker's system light-effect library: the colour-ball shader's shared random source and style.
package com.vivo.systemlighteffect.basecolorplate;

import java.util.Random;

public class BallColorShaderManager {
    private static final BallColorShaderManager INSTANCE = new BallColorShaderManager();

    private final Random random = new Random();

    /** Brightness (a) and saturation (b) of a colour plate. */
    public static class a {
        public float a;
        public float b;

        public a(float brightness, float saturation) {
            this.a = brightness;
            this.b = saturation;
        }
    }

    public static BallColorShaderManager l() {
        return INSTANCE;
    }

    /** A random number from 0 to bound - 1. */
    public synchronized int h(int bound) {
        return random.nextInt(bound);
    }
}
