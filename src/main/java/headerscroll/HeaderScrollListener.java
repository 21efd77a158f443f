package headerscroll;

import android.view.View;

import com.android.BBKClock.view.headerlayout.HeaderLayout;

import blur.HeaderCallback;

/**
 * Works out the header and bottom alphas of a page whose header can slide away, from the scroll
 * position of its scrolling view, and tells the callback.
 */
public interface HeaderScrollListener<T extends View> {
    void updateHeaderAlpha(T scrollableView, View stretchView, View anchorView, float scrollY, int headerHeight,
                           HeaderLayout headerLayout, HeaderCallback headerCallback);
}
