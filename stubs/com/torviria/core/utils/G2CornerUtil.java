// SKELETON
package com.torviria.core.utils;

public class G2CornerUtil {
}
