/*
 * Static helpers for nested scrolling and screen size. The scroll checks route ListView through
 * ListViewCompat and other views through View.canScrollVertically. The size getters read the
 * default display metrics and fall back to a fixed dp size.
 */
package com.android.BBKClock.view.headerlayout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

import app.util2.LockScreenUtils;

public class ScrollUtils {
    /**
     * 判断View是否能向上滑动
     *
     * @param view 被嵌套滚动的View
     * @return true如果能向上滚动 其他返回false
     */
    public static boolean canScrollUp(View view) {
        // Direction -1 asks whether the content can still scroll toward its top.
        if (view instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) view, -1);
        } else {
            return view.canScrollVertically(-1);
        }
    }

    /**
     * 判断View是否能向下滑动
     *
     * @param view 被嵌套滚动的View
     * @return true如果能向下滚动 其他返回false
     */
    public static boolean canScrollDown(View view) {
        // Direction 1 asks whether the content can still scroll toward its bottom.
        if (view instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) view, 1);
        } else {
            return view.canScrollVertically(1);
        }
    }

    public static int getScreenHeight(Context context) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Metrics stay zero when no WindowManager is returned, so a fixed 2400 dp height converted
        // to pixels is returned instead.
        if (displayMetrics.heightPixels == 0) {
            displayMetrics.heightPixels = LockScreenUtils.dpToPx(2400);
        }
        return displayMetrics.heightPixels;
    }
    public static int getScreenWidth(Context context) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Same zero fallback for width, using 1080 dp.
        if (displayMetrics.widthPixels == 0) {
            displayMetrics.widthPixels = LockScreenUtils.dpToPx(1080);
        }
        return displayMetrics.widthPixels;
    }


}
