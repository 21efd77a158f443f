package refresh.listener;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.torviria.widget.smartrefresh.constant.RefreshState;

import refresh.api.RefreshContent;

/**
 * 状态监听器
 */
public interface RefreshStateListener {

    /**
     * <p>
     * 状态改变监听
     * </p><p>
     * @param refreshContent RefreshContent {@link RefreshContent}
     * @param newState       新状态
     * @param oldState       旧状态
     * </p>
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull RefreshContent refreshContent, @NonNull RefreshState newState, @NonNull RefreshState oldState);
}
