// SKELETON
package com.torviria.core.utils;

public class VNavigationBarUtils {
}
