// Stand-in for the phone maker's system light-effect library: a colour plate of soft colour balls. The
// balls' colours spread around a hue picked by the colour type (or at random), their places and sizes
// come from a seed; colours are RGB floats 0-1, places and radii are in plate pixels.
package com.vivo.systemlighteffect.basecolorplate;

import android.content.Context;
import android.graphics.Color;

import java.util.Random;

public class BaseColorPlate {
    private static final int BALLS = 8;

    private int colorType;
    private float alpha;
    private boolean darkMode;
    private boolean randomColor;
    private int width = 1;
    private int height = 1;
    private long seed;

    public BaseColorPlate(Context context, int colorType, float alpha) {
        this.colorType = colorType;
        this.alpha = alpha;
    }

    public void setSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void update(boolean darkMode, boolean randomColor, int colorType) {
        this.darkMode = darkMode;
        this.randomColor = randomColor;
        this.colorType = colorType;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public int getBallCount() {
        return BALLS;
    }

    public BallColorShaderManager.StyleInfo getStyleInfo() {
        return new BallColorShaderManager.StyleInfo(darkMode ? 0.8f : 1.0f, 1.0f);
    }

    private float baseHue() {
        return randomColor ? new Random(seed).nextFloat() * 360f : (colorType * 137.5f) % 360f;
    }

    /** Back colour, RGB. */
    public float[] getBackColor() {
        return rgb(baseHue(), 0.15f, darkMode ? 0.12f : 0.96f);
    }

    /** Ball colours, RGB per ball. */
    public float[] getBallColors() {
        Random random = new Random(seed);
        float[] colors = new float[BALLS * 3];
        for (int n = 0; n < BALLS; n++) {
            float hue = (baseHue() + (random.nextFloat() - 0.5f) * 60f + 360f) % 360f;
            System.arraycopy(rgb(hue, 0.6f, darkMode ? 0.5f : 0.9f), 0, colors, n * 3, 3);
        }
        return colors;
    }

    /** Ball centres and radii, x, y, r per ball. */
    public float[] getBallPosAndR() {
        Random random = new Random(seed + 1);
        float[] balls = new float[BALLS * 3];
        float size = Math.max(width, height);
        for (int n = 0; n < BALLS; n++) {
            balls[n * 3] = random.nextFloat() * width;
            balls[n * 3 + 1] = random.nextFloat() * height;
            balls[n * 3 + 2] = size * (0.2f + random.nextFloat() * 0.3f);
        }
        return balls;
    }

    private static float[] rgb(float hue, float saturation, float value) {
        int color = Color.HSVToColor(new float[]{hue, saturation, value});
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
    }
}
