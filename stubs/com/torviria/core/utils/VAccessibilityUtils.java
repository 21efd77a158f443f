// Stand-in for the phone maker's UI core library helper VAccessibilityUtils: whether accessibility is on.
package com.torviria.core.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class VAccessibilityUtils {
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
