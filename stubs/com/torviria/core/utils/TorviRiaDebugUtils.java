// Stand-in for the phone maker's UI core library helper TorviRiaDebugUtils: records which library version drew a
// view, for the maker's debugging tools; nothing reads it here.
package com.torviria.core.utils;

import android.view.View;

public class TorviRiaDebugUtils {
    public static void setTorviRiaDebugUtils(View view, String version) {
    }

    public static void setTorviRiaDebugUtils(View view, boolean grid, String name) {
    }
}
