/*
 * A RuntimeShader from the flow_full_random source that plays one ripple at a time, driven by
 * update(delta). When no ripple is active and rippleDelay has run out, startRipple draws random
 * wave lengths, amplitudes and a total length, then pushes positions, the active flag, direction
 * and wave lengths. Later updates move uWavePos forward by delta until progress reaches
 * totalLength; then the ripple stops and a random delay follows. The public tuning fields are read
 * at each ripple start, so changes apply from the next ripple.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderResourceLoader;

public class RandomFlowShader extends RuntimeShader {
    public float startPosFactor = 0.3f; // 波浪起始偏移
    public float endPosFactor = 0.8f; // 波浪停止偏移

    public float maxWaveLength = 600.f; // 发散波等待时间下限
    public float maxWaveLengthRange = 600.f; // 发散波等待时间上限
    public float maxAmplitude = 5000f;
    public float maxAmplitudeRange = 5000f;

    public float waveLengthMin = 12.f;
    public float waveLengthMax = 30.f;
    public float amplitudeMin = 0.3f;
    public float amplitudeMax = 0.4f;

    public float highlightWaveLengthMin = 12.f;
    public float highlightWaveLengthMax = 30.f;
    public float diffusionMin = 0.3f;
    public float diffusionMax = 0.4f;

    private float rippleDelay = 0;
    private final RippleState ripple = new RippleState();
    private int clockWiseMode = 1;// 0: fix anti-clockwise, 1: fix clockwise, 2: random

    public RandomFlowShader(Context context) {
        super(ShaderResourceLoader.load(context, R.raw.flow_full_random));
    }

    private void setActive(float v) {
        RandomFlowFloatSetter.setFloat(this, "uActive", v);
    }

    private void startRipple(RippleState ripple) {
        ripple.active = true;
        ripple.progress = 0;

        // waveLength0 and waveLength2 come from [amplitudeMin, amplitudeMax] and waveLength1 from
        // [diffusionMin, diffusionMax], which gives about 0.3 to 0.4 each with the defaults.
        ripple.waveLength0 = randomBetween(amplitudeMin, amplitudeMax);
        ripple.waveLength1 = randomBetween(diffusionMin, diffusionMax);
        ripple.waveLength2 = randomBetween(amplitudeMin, amplitudeMax);

        // For example, wave lengths summing to 1.05, multiplied by a factor from [maxAmplitude,
        // maxAmplitudeRange] (5000 with the defaults), give a totalLength of 5250 delta units.
        ripple.totalLength = (ripple.waveLength0 + ripple.waveLength1 + ripple.waveLength2) * randomBetween(maxAmplitude, maxAmplitudeRange);
        // Amplitudes come from the waveLengthMin/Max range, except amplitude1, which uses the
        // highlight range.
        ripple.amplitude0 = randomBetween(waveLengthMin, waveLengthMax);
        ripple.amplitude1 = randomBetween(highlightWaveLengthMin, highlightWaveLengthMax);
        ripple.amplitude2 = randomBetween(waveLengthMin, waveLengthMax);

        setStartPos(startPosFactor);
        setEndPos(endPosFactor);
        setActive(1);
        if (clockWiseMode == 2) {
            setClockWise(Math.random() > 0.5f ? 1 : 0);
        } else {
            setClockWise(clockWiseMode);
        }
        setWaveLength(0, ripple.waveLength0);
        setWaveLength(1, ripple.waveLength1);
        setWaveLength(2, ripple.waveLength2);
    }

    /**
     * Math.random lies in [0, 1), so the result is in [a, b) when a < b and equals a when the
     * bounds match, as the default delay bounds of 600 do.
     */
    private float randomBetween(float a, float b) {
        return (float) (a + (b - a) * Math.random());
    }

    private void setAmplitude(int index, float value) {
        RandomFlowFloatSetter.setFloat(this, "uAmplitude" + index, value);
    }

    public void setAlpha(float value) {
        RandomFlowFloatSetter.setFloat(this, "uAlpha", value);
    }

    private void setClockWise(float value) {
        RandomFlowFloatSetter.setFloat(this, "uClockWise", value);
    }

    public void setDifCP(float cp[]) {
        RandomFlowVec2Setter.setVec2(this, "uDifCP1", cp[0], cp[1]);
        RandomFlowVec2Setter.setVec2(this, "uDifCP2", cp[2], cp[3]);
    }

    public void setDiffusionEnable(float value) {
        RandomFlowFloatSetter.setFloat(this, "uDiffusionEnable", value);
    }

    public void setDiffusionHeight(float value) {
        RandomFlowFloatSetter.setFloat(this, "uDiffusionHeight", value);
    }

    private void setEndPos(float value) {
        RandomFlowFloatSetter.setFloat(this, "uEndPos", value);
    }

    public void setFlowWidth(float value) {
        RandomFlowFloatSetter.setFloat(this, "uFlowWidth", value);
    }

    public void setHighlightWaveAmplitude(float value) {
        RandomFlowFloatSetter.setFloat(this, "uHighlightWaveAmplitude", value);
    }

    public void setHlCP(float cp[]) {
        RandomFlowVec2Setter.setVec2(this, "uHlCP1", cp[0], cp[1]);
        RandomFlowVec2Setter.setVec2(this, "uHlCP2", cp[2], cp[3]);
    }

    private void setWaveLength(int index, float value) {
        RandomFlowFloatSetter.setFloat(this, "uWaveLength" + index, value);
    }

    private void setWavePos(float value) {
        RandomFlowFloatSetter.setFloat(this, "uWavePos", value);
    }

    private void setStartPos(float value) {
        RandomFlowFloatSetter.setFloat(this, "uStartPos", value);
    }

    public void update(float delta) {
        final RippleState r = ripple;
        if (!r.active) {
            // The first update finds rippleDelay at 0 and starts a ripple at once. After that the
            // delay counts down by delta; for example, 600 at 16 per update reaches zero after 38
            // updates.
            if (rippleDelay <= 0) {
                startRipple(r);
            } else {
                rippleDelay -= delta;
            }
        }
        updateRipple(r, delta);
    }

    private void updateRipple(RippleState r, float delta) {
        if (r.active) {
            if (r.progress < r.totalLength) {
                r.progress += delta;
                // The clamp holds the position at the end when the last step overshoots
                // totalLength.
                float value = Math.min(r.progress / r.totalLength, 1f);
                // With the defaults and wave lengths summing to 1.05, pos goes from 0.3 at the
                // start to 0.3 + (0.8 + 1.05 - 0.3) = 1.85, so the wave travels past endPosFactor
                // by its own length.
                float pos = (startPosFactor + (endPosFactor + r.waveLength0 + r.waveLength1 + r.waveLength2 - startPosFactor) * value);
                setWavePos(r.currentPos = pos);
                // Amplitudes are resent on every frame, while wave lengths are sent only at ripple
                // start.
                setAmplitude(0, r.amplitude0);
                setAmplitude(1, r.amplitude1);
                setAmplitude(2, r.amplitude2);
            } else {
                r.active = false;
                rippleDelay = randomBetween(maxWaveLength, maxWaveLengthRange);
                setActive(0);
            }
        }
    }

    private static class RippleState {
        public float progress;
        public float totalLength;
        public float currentPos;
        public float waveLength0;
        public float waveLength1;
        public float waveLength2;
        public boolean active;
        public float amplitude0;
        public float amplitude1;
        public float amplitude2;
    }
}
