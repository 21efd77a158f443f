// SKELETON
package com.vivo.upgradelibrary.upmode;

public class PatchApplier {
    public static class PatchType {}
}
