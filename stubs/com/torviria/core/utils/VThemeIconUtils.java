// SKELETON
package com.torviria.core.utils;

public class VThemeIconUtils {
    public interface ISystemColorRom14 {}
}
