// SKELETON
package com.torviria.core.utils;

public class VTextUtils {
    public static class AutoTextChangeRule {}
}
