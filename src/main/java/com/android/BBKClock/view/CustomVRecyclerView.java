/*
 * Extends VRecyclerView with a flag that can switch off its scroll-to-top response to the
 * status-bar key, and logs each such request. @Keep stops code shrinking from removing or renaming
 * the class.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.recyclerview.VRecyclerView;

import app.util2.LogUtils;

@Keep
public class CustomVRecyclerView extends VRecyclerView {

    private static final String TAG = "CustomVRecyclerView";

    /**
     * Starts true, so the parent behaviour applies until setStatusBarScrollTopBack(false) is
     * called.
     */
    private boolean mStatusBarScrollTopBack = true;

    public CustomVRecyclerView(@NonNull Context context) {
        super(context);
    }


    public CustomVRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyScrollTopBack() {
        LogUtils.logDebug(TAG,"onKeyScrollTopBack:" + mStatusBarScrollTopBack);
        // When the flag is false, the short-circuit returns false without calling the parent at
        // all.
        return mStatusBarScrollTopBack && super.onKeyScrollTopBack();
    }

    public void setStatusBarScrollTopBack(boolean statusBarScrollTopBack) {
        this.mStatusBarScrollTopBack = statusBarScrollTopBack;
    }
}
