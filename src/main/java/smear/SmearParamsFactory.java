/*
 * Builds a SmearParams by picking a source class from the smear type and two flags. It then copies
 * 36 public static fields, named by fixed strings, into a fresh SmearParams through reflection. A
 * failure on any one field aborts the whole build.
 */
package smear;

import com.vivo.systemlighteffect.smear.SmearView;

public class SmearParamsFactory {
    /**
     * getField finds public fields, inherited ones included, and the null receiver requires each
     * field to be static. getFloat also accepts byte, short, char, int or long fields by widening,
     * but getInt rejects float fields.
     */
    private static void loadParams(SmearParams params, Class<?> source) {
        try{
            params.featherTime = source.getField("FeatherTime").getInt(null);
            params.featherBlurValue = source.getField("FeatherBlurValue").getFloat(null);
            params.featherReduceWidthRadio = source.getField("FeatherReduceWidthRadio").getFloat(null);
            params.tailReduceTime = source.getField("TailReduceTime").getInt(null);
            params.emittedCountPerSec = source.getField("EmittedCountPerSec").getInt(null);
            params.particleSpeed = source.getField("ParticleSpeed").getFloat(null);
            params.emitterRadius = source.getField("EmitterRadius").getFloat(null);
            params.emitterStartAngle = source.getField("EmitterStartAngle").getFloat(null);
            params.emitterSweepAngle = source.getField("EmitterSweepAngle").getFloat(null);
            params.bgParticleStartColor = source.getField("BgParticleStartColor").getInt(null);
            params.bgParticleEndColor = source.getField("BgParticleEndColor").getInt(null);
            params.particleStartSize = source.getField("ParticleStartSize").getFloat(null);
            params.particleRandomSize = source.getField("ParticleRandomSize").getFloat(null);
            params.particleLifeTime = source.getField("ParticleLifeTime").getFloat(null);
            params.colorFulHdrValue = source.getField("ColorFulHDRValue").getFloat(null);
            params.glowHdrValue = source.getField("GlowHDRValue").getFloat(null);
            params.circleHdrValue = source.getField("CircleHDRValue").getFloat(null);
            params.particleHdrValue = source.getField("ParticleHDRValue").getFloat(null);
            params.brushWidth = source.getField("BrushWidth").getFloat(null);
            params.colorBrushWidthDp = source.getField("ColorBrushWidthDp").getFloat(null);
            params.glowWhiteBrushWidthDp = source.getField("GlowWhiteBrushWidthDp").getFloat(null);
            params.backGroundBlurWidth = source.getField("BackGroundBlurWidth").getFloat(null);
            params.colorBlurWidth = source.getField("ColorBlurWidth").getFloat(null);
            params.glowBlurWidth = source.getField("GlowBlurWidth").getFloat(null);
            params.circleBlurWidth = source.getField("CircleBlurWidth").getFloat(null);
            params.recycleColorWidth = source.getField("RecycleColorWidth").getFloat(null);
            params.glowWhiteWidthDp = source.getField("GlowWhiteWidthDp").getFloat(null);
            params.tailAlphaRadio = source.getField("TailAlphaRadio").getFloat(null);
            params.tailWidthRadio = source.getField("TailWidthRadio").getFloat(null);
            params.bgPathColor = source.getField("BgPathColor").getInt(null);
            params.colorPathColor1 = source.getField("ColorPathColor1").getInt(null);
            params.colorPathColor2 = source.getField("ColorPathColor2").getInt(null);
            params.colorPathColor3 = source.getField("ColorPathColor3").getInt(null);
            params.colorPathColor4 = source.getField("ColorPathColor4").getInt(null);
            params.colorPathColor5 = source.getField("ColorPathColor5").getInt(null);
            params.maxColorLength = source.getField("MaxColorLength").getFloat(null);
        } catch (Exception e) {
            // A missing, non-public, non-static or mistyped field is rethrown unchecked with the
            // class's simple name, so a partly filled params object never reaches callers.
            throw new RuntimeException("Failed to create SmearParams from " + source.getSimpleName(), e);
        }
    }

    public static SmearParams createParams(SmearView.SmearType type,
                                           boolean isAI,
                                           boolean highPerf
    ) {
        SmearParams p = new SmearParams();
        // A null type throws NullPointerException at the switch, and every type other than
        // CIRCLE_SEARCH takes the default branch.
        switch (type) {
            case CIRCLE_SEARCH:
                // isAI matters only when highPerf is set. For example, isAI false with highPerf
                // true loads CircleSearchAltSmearParams, while highPerf false loads
                // CircleSearchSmearParams for either isAI.
                if (highPerf) {
                    Class<?> paramsClass = isAI ? CircleSearchSmearParams.class : CircleSearchAltSmearParams.class;
                    loadParams(p, paramsClass);
                } else {
                    loadParams(p, CircleSearchSmearParams.class);
                }

                return p;

            default:
                // Other types follow the same rule: highPerf with isAI loads DefaultSmearParams,
                // highPerf without isAI loads SmearCountDefaults, and highPerf false loads
                // DefaultSmearParams.
                if (highPerf) {
                    Class<?> paramsClass = isAI ? DefaultSmearParams.class : SmearCountDefaults.class;
                    loadParams(p, paramsClass);
                } else {
                    loadParams(p, DefaultSmearParams.class);
                }
                return p;
        }

    }
}
