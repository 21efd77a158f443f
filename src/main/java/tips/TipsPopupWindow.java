/*
 * Wraps a TipsContentLayout in a wrap-content PopupWindow and places it relative to an anchor
 * view. Callers set the text with setTipsText and optionally the arrow gravity, then call
 * showPointTo to open the bubble and updatePointTo to move it; both pass the vertical offset
 * through offsetY. The gravity only decides above or below: the default START | TOP puts the
 * bubble below the anchor.
 */
package tips;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A tips bubble pointing at an anchor view. With the arrow gravity at the bottom the bubble sits
 * above the anchor, otherwise below it.
 */
public class TipsPopupWindow extends PopupWindow {
    private final TipsContentLayout contentLayout;
    private boolean showArrow;
    private int arrowGravity = Gravity.START | Gravity.TOP;

    public TipsPopupWindow(Context context) {
        super(context);
        contentLayout = new TipsContentLayout(context);
        setContentView(contentLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setArrowGravity(int gravity) {
        arrowGravity = gravity;
    }

    public TipsContentLayout setTipsText(String text) {
        contentLayout.getTipsTextView().setText(text);
        return contentLayout;
    }

    private int offsetY(View anchor, int yOffset) {
        // showAsDropDown places the window just below the anchor, so to sit above it the window
        // moves up by the anchor's height plus its own; e.g. a 100 px anchor, a 60 px bubble and
        // yOffset 10 give -170, leaving 10 px between bubble and anchor top. A positive yOffset
        // widens the gap either way.
        if ((arrowGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            // Measured here because the content may not have been laid out yet when the popup
            // first shows.
            contentLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return -(anchor.getHeight() + contentLayout.getMeasuredHeight() + yOffset);
        }
        return yOffset;
    }

    public void showPointTo(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, offsetY(anchor, yOffset), Gravity.START);
    }

    public void updatePointTo(View anchor, int xOffset, int yOffset) {
        // -1 for width and height keeps the popup's current size, so only its position changes.
        update(anchor, xOffset, offsetY(anchor, yOffset), -1, -1);
    }

    public void dismissTips() {
        dismiss();
    }
}
