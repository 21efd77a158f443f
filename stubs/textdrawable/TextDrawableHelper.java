// Stand-in for the phone maker's TextDrawableHelper, an internal part of its UI library used by VNavMenuItem: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package textdrawable;

public class TextDrawableHelper {
    /** The paint a badge draws its text with (read by VNavMenuItem through reflection). */
    private final android.text.TextPaint textPaint = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
}
