// Stand-in for the phone maker's UI core library helper VTextUtils: shrinks a text's size step by step until it fits
// its width (on the view's lines), not below the rule's minimum.
package com.torviria.core.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class VTextUtils {
    public static class AutoTextChangeRule {
        final float minTextSize;
        final float maxTextSize;
        final float step;
        final boolean unitSp;
        int maxWidth;
        int fontLimit;

        /** Sizes in sp (unitSp) or dp. */
        public AutoTextChangeRule(float minTextSize, float maxTextSize, float step, boolean unitSp) {
            this.minTextSize = minTextSize;
            this.maxTextSize = maxTextSize;
            this.step = step > 0 ? step : 1f;
            this.unitSp = unitSp;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        /** Text grows with the user's font scale only up to this font level (VFontSizeLimitUtils). */
        public void setFontLimit(int fontLimit) {
            this.fontLimit = fontLimit;
        }
    }

    public static void adjustMultiLineTextSize(TextView textView, AutoTextChangeRule rule) {
        if (textView == null || rule == null || textView.getText() == null) {
            return;
        }
        Context context = textView.getContext();
        int unit = rule.unitSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
        float maxPx = TypedValue.applyDimension(unit, rule.maxTextSize, context.getResources().getDisplayMetrics());
        if (rule.fontLimit > 0 && rule.unitSp) {
            maxPx = VFontSizeLimitUtils.getFontSizeIfNeeded(context, maxPx, rule.fontLimit);
        }
        float minPx = TypedValue.applyDimension(unit, rule.minTextSize, context.getResources().getDisplayMetrics());
        float stepPx = TypedValue.applyDimension(unit, rule.step, context.getResources().getDisplayMetrics());
        int width = rule.maxWidth > 0 ? rule.maxWidth : textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        float size = maxPx;
        if (width > 0) {
            TextPaint paint = new TextPaint(textView.getPaint());
            int maxLines = Math.max(1, textView.getMaxLines());
            CharSequence text = textView.getText();
            while (size > minPx) {
                paint.setTextSize(size);
                StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
                boolean fits = layout.getLineCount() <= maxLines;
                for (int i = 0; fits && i < layout.getLineCount(); i++) {
                    fits = layout.getLineWidth(i) <= width;
                }
                if (fits) {
                    break;
                }
                size = Math.max(minPx, size - stepPx);
            }
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
