/*
 * Makes a ViewPager's swiping depend on pagingEnabled. While the flag is false, the pager neither
 * intercepts nor consumes touches, so they go to its children or parents.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.util2.LogUtils;

public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled = false;
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            try {
                return super.onTouchEvent(event);
            } catch (Exception e){
                LogUtils.logErrorTagged("CustomViewPager","onTouchEvent:" + e);
                return pagingEnabled;
            }
        }
        return false;
    }
}
