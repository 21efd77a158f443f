// SKELETON
package com.vivo.systemlighteffect.meshgradient;

public class BorderHighLightEffect {
}
