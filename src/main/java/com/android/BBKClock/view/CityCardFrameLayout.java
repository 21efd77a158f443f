/*
 * Frame layout that ignores a touch gesture starting outside an inset area. On each event
 * dispatchTouchEvent rebuilds a rectangle inset by dimension resources; a down event outside it
 * returns false, so neither this view nor its children get it, while any other event, or a down
 * inside, goes through normal dispatch.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.BBKClock.R;

public class CityCardFrameLayout extends AnimFrameLayout {

    public CityCardFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CityCardFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int eventX = (int) ev.getX();
        final int eventY = (int) ev.getY();
        Rect localRect = new Rect();
        // Left and right share one margin; the top uses a separate height and the bottom uses the
        // top margin.
        localRect.set(getResources().getDimensionPixelOffset(R.dimen.item_clock_list_margin_left), getResources().getDimensionPixelOffset(R.dimen.fastscrolltohide_space_height),
                getWidth() - getResources().getDimensionPixelOffset(R.dimen.item_clock_list_margin_left),
                getHeight() - getResources().getDimensionPixelOffset(R.dimen.item_clock_list_margin_top));

        if ((ev.getActionMasked() != MotionEvent.ACTION_DOWN) || (localRect.contains(eventX, eventY))) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }


}
