// Stand-in for the phone maker's VFontLimitedTextView, an internal part of its UI library used by VEditLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package androidx.appcompat.widget.view;

import android.text.TextPaint;

import android.content.Context;
import android.content.res.ColorStateList;

public class VFontLimitedTextView {
    public VFontLimitedTextView(Context p0) {
    }

    public int getMaxWidth() {
        return 0;
    }

    public int getPaddingLeft() {
        return 0;
    }

    public int getPaddingRight() {
        return 0;
    }

    public TextPaint getPaint() {
        return null;
    }

    public CharSequence getText() {
        return null;
    }

    public void getTextColors() {
    }

    public void setContentDescription(String p0) {
    }

    public void setEllipsize(Object p0) {
    }

    public void setFontLimitedLevel(int p0) {
    }

    public void setIncludeFontPadding(boolean p0) {
    }

    public void setMaxEms(int p0) {
    }

    public void setMaxLines(int p0) {
    }

    public void setSingleLine() {
    }

    public void setText(CharSequence p0) {
    }

    public void setText(String p0) {
    }

    public void setTextAppearance(Context p0, int p1) {
    }

    public void setTextColor(ColorStateList p0) {
    }

    public void setPadding(int p0, int p1, int p2, int p3) {
    }
}
