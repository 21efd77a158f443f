// Stand-in for the phone maker's VToolbarInternal: the AndroidX Toolbar its VToolbar builds on.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VToolbarInternal extends Toolbar {
    public VToolbarInternal(Context context) {
        super(context);
    }

    public VToolbarInternal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VToolbarInternal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
