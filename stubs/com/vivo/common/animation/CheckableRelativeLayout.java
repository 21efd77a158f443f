// Stand-in for the phone maker's UI library part CheckableRelativeLayout.
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;

public class CheckableRelativeLayout {
    public CheckableRelativeLayout(Context p0, AttributeSet p1) {
    }
}
