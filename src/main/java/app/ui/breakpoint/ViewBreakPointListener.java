/*
 * Applies a GridOp to one View: it hides or shows the view by the pair's order, computes a pixel
 * width from span, gutter and margin, and writes that width and a left margin into the view's
 * MarginLayoutParams.
 */
package app.ui.breakpoint;

import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;

public class ViewBreakPointListener implements BreakPointListener {

    private View view;

    public ViewBreakPointListener(View view) {
        this.view = view;
    }

    @Override
    public void onBreakPointChange(GridOp gridOp) {
        float width = gridOp.getGridPair().getSpan();
        int gutter = gridOp.getGridLayout().getGutter();
        int margin = VPixelUtils.dp2Px(gridOp.getGridLayout().getMargin());
        boolean fixedwidth = gridOp.getGridPair().isFixedWidth();
        // The left margin comes from the offset, scaled by the gutter when it is below the column
        // count; for example, offset 3 with 8 columns and gutter 8 gives 24, while offset 8 or
        // more is used unchanged.
        int order = gridOp.getGridPair().getOffset();
        if (order < gridOp.getBreakPoint().getColumn()) {
            order = order * gutter;
        }

        if (gridOp.getGridPair().getOrder() < 0) {
            view.setVisibility(View.GONE);
        } else if (gridOp.getGridPair().getOrder() > 0) {
            view.setVisibility(View.VISIBLE);
        }
        // For example, span 2, gutter 8 and a 16 px margin give 2*8 + 1*16 = 32 px.
        if (!fixedwidth) {
            // 宽度 = 跨度 * gutter + (跨度 - 1) * margin
            width = width * gutter + ((width - 1) * margin);
        }
        VLogUtils.d("ViewBreakPointChangeListener", view + " gridOp=" + gridOp.toString() + ",mIsFixedWidth=" + fixedwidth + ",width=" + width);
        // If the params are not MarginLayoutParams, the error is only logged and the size stays
        // unchanged, but the visibility set above remains.
        try {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.width = (int) width;
            params.leftMargin = order;
            view.setLayoutParams(params);
        } catch (Exception e) {
            VLogUtils.e("ViewBreakPointChangeListener", "onBreakPointChange  error：", new Exception());
        }
    }

}
