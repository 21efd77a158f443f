// Stand-in for the phone maker's VFontLimitedTextView, an internal part of its UI library used by VEditLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package androidx.appcompat.widget.view;

import android.util.AttributeSet;
import android.widget.TextView;

import android.text.TextPaint;

import android.content.Context;
import android.content.res.ColorStateList;

public class VFontLimitedTextView extends TextView {
    public VFontLimitedTextView(Context context) {
        super(context);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFontLimitedLevel(int p0) {
    }
}
