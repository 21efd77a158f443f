// SKELETON
package com.vivo.systemlighteffect.basecolorplate;

public class BallColorShaderManager {
    public static class a {}
}
