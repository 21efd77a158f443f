// Stand-in for the phone maker's VListHeading: a list section heading showing a title.
package com.torviria.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VListHeading extends LinearLayout {
    private final TextView titleView;

    public VListHeading(Context context) {
        this(context, null);
    }

    public VListHeading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inset like the list rows under it (VListBase's start/end margin), unless the layout pads it.
        if (getPaddingStart() == 0 && getPaddingEnd() == 0) {
            int margin = getResources().getDimensionPixelSize(R.dimen.torviria_vlistitem_margin_start_end_rom13_5);
            setPaddingRelative(margin, getPaddingTop(), margin, getPaddingBottom());
        }
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(titleView);
        if (attrs != null) {
            int titleRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "title", 0);
            String title = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "title");
            if (titleRes != 0) {
                titleView.setText(titleRes);
            } else if (title != null) {
                titleView.setText(title);
            }
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMarginStartAndEnd(int margin) {
        setPaddingRelative(margin, getPaddingTop(), margin, getPaddingBottom());
    }

    /** Sets the heading's minimum height. */
    public void setMinHeight(int height) {
        setMinimumHeight(height);
    }
}
