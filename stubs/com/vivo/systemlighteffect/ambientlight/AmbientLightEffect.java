// SKELETON
package com.vivo.systemlighteffect.ambientlight;

public class AmbientLightEffect {
}
