/*
 * Contract for the pull-to-refresh container that headers receive in onReleaseStart. It takes a
 * state and a header with an x offset, and can move the spinner or animate it to an offset.
 */
package refresh.api;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.torviria.widget.smartrefresh.constant.RefreshState;

/**
 * Most methods return RefreshLayout, so calls can be chained; animSpinner instead returns an animator.
 */
public interface RefreshLayout {

    @NonNull
    RefreshContent a();

    RefreshLayout setState(@NonNull RefreshState state);

    RefreshLayout setRefreshHeader(@NonNull RefreshHeader header, int offsetX);

    RefreshLayout e();

    RefreshLayout moveSpinner(int delayed, boolean canOverScroll);
    ValueAnimator animSpinner(int offset);

}
