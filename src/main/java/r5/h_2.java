package r5;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.torviria.widget.smartrefresh.constant.RefreshState;

/**
 * Most methods return h_2, so calls can be chained; f instead returns an animator.
 */
public interface h_2 {

    @NonNull
    i_2 a();

    h_2 b(@NonNull RefreshState state);

    h_2 d(@NonNull d_2 header, int offsetX);

    h_2 e();

    h_2 c(int delayed, boolean canOverScroll);
    ValueAnimator f(int offset);

}
