/*
 * Builds the popup's content in code: a LinearLayout with a rounded filled background and one
 * white TextView, which TipsPopupWindow fills through getTipsTextView.
 */
package tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of a tips popup: one text line on a dark rounded card.
 */
public class TipsContentLayout extends LinearLayout {
    private final TextView tipsTextView;

    public TipsContentLayout(Context context) {
        super(context);
        // 12 dp converted to pixels for this display; the same value is the padding on every side
        // and the corner radius of the background.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(padding);
        setBackground(background);
        tipsTextView = new TextView(context);
        tipsTextView.setTextColor(Color.WHITE);
        addView(tipsTextView);
    }

    public TextView getTipsTextView() {
        return tipsTextView;
    }
}
