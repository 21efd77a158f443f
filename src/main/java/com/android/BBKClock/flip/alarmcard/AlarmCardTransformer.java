/*
 * Fades ViewPager2 pages by their distance from the centre. A page moving to the negative side is
 * counter-translated vertically and shrunk towards minScale, while a page on the positive side
 * only fades at full size.
 */
package com.android.BBKClock.flip.alarmcard;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class AlarmCardTransformer implements ViewPager2.PageTransformer {
    private final float minScale = 0.8f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        int pageHeight = page.getHeight();
        if (position < -1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1 - Math.abs(position));
            page.setTranslationY(pageHeight * -position);
            // At position -0.5 the scale is 0.8+0.2*0.5=0.9, with alpha 0.5 and an offset of half
            // the page height.
            float scale = minScale + (1 - minScale) * (1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position <= 1) {
            page.setAlpha(1 - position);
            page.setTranslationY(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            page.setAlpha(0f);
        }
    }

}
