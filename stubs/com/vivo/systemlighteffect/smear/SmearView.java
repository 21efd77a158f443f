// SKELETON
package com.vivo.systemlighteffect.smear;

public class SmearView {
    public static class SmearType {}
}
