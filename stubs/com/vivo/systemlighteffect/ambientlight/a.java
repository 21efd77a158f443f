// SKELETON
package com.vivo.systemlighteffect.ambientlight;

public class a {
    public interface a_2 {}
}
