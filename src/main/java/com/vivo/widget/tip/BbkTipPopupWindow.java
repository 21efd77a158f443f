/*
 * Text-tip popup built on BbkToolPopupWindow. It supplies its own container layout and takes the
 * text view from the inherited content container. It widens the margin on the arrow's side and
 * paints the container with the shape from the shared ToolPopupUtil.
 */
package com.vivo.widget.tip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.widget.popup.BbkToolPopupWindow;
import com.vivo.widget.popup.R;
import com.vivo.widget.popup.ToolPopupUtil;

/**
 * 显示文字提示的popup
 */
public class BbkTipPopupWindow extends BbkToolPopupWindow {

    private TextView tipText;

    public BbkTipPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.BbkTipPopupWindowStyle);
    }

    public BbkTipPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.BbkTipPopupWindow_Vigour);
    }

    public BbkTipPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // contentContainer must already exist when the super constructor returns, since it is
        // searched here.
        tipText = contentContainer.findViewById(R.id.tool_popup_text);
    }

    @Override
    protected void adjustLayoutParams(RelativeLayout.LayoutParams params, ToolPopupUtil.Orientation orientation) {
        // All four margins start at layoutMargin (cast truncates), then the arrow's side gains
        // arrowSize so the outward arrow has room. For example, margin 8 and arrow 20 on
        // ORIENTATION_TOP give top 28 and 8 on the other sides.
        params.bottomMargin = params.topMargin = params.rightMargin = params.leftMargin = (int) layoutMargin;

        switch (orientation) {
            case ORIENTATION_TOP:
                params.topMargin += (int) popupUtil.getArrowSize();
                break;
            case ORIENTATION_RIGHT:
                params.rightMargin += (int) popupUtil.getArrowSize();
                break;
            case ORIENTATION_LEFT:
                params.leftMargin += (int) popupUtil.getArrowSize();
                break;
            case ORIENTATION_BOTTOM:
                params.bottomMargin += (int) popupUtil.getArrowSize();
                break;
            case ORIENTATION_NONE:
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vigour_tip_popup_container;
    }

    @Override
    protected void applyBackground() {
        // Builds a new background drawable on every call from the popup util's current settings.
        contentContainer.setBackground(popupUtil.createBackgroundDrawable());
    }
}
