// SKELETON
package com.vivo.systemlighteffect.basecolorplate;

public class a {
}
