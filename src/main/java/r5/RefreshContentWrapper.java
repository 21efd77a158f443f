/*
 * Contract for a wrapper around a scrolling content view. It hands out that view, reports whether
 * more content can be loaded, and builds an animator update listener from an animation length.
 */
package r5;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import refresh.api.RefreshLayout;
import refresh.listener.ScrollChecker;

public interface RefreshContentWrapper {
    @NonNull
    View getView();

    boolean c();

    void i(boolean enabled);

    boolean canLoadMore();

    void d(MotionEvent motionEvent);

    void a(ScrollChecker viewTittle);

    void e(RefreshLayout layout, View scrollCb, View statusCb);

    @NonNull
    View h();

    void g(int spec, int extend, int offset);

    ValueAnimator.AnimatorUpdateListener scrollContentWhenFinished(int animatorLength);
}
