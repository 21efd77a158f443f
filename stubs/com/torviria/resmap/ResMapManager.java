// Stand-in for the phone maker's resource-mapping entry point: wraps a Context in a ContextBridge and
// reads styled attributes through it.
package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.resmap.bridge.ContextBridge;

public class ResMapManager {
    public static ContextBridge byRomVer(Context context) {
        return context instanceof ContextBridge ? (ContextBridge) context : new ContextBridge(context);
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] styleable,
                                              int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }
}
