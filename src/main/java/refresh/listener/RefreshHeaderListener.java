package refresh.listener;

import androidx.annotation.NonNull;

import refresh.api.RefreshContent;

/**
 * Called when the header enters its refreshing state.
 */
public interface RefreshHeaderListener {

    /**
     * <p>
     * 头部正在刷新
     * </p><p>
     * @param refreshContent RefreshContent {@link RefreshContent}
     * </p>
     */
    void onHeaderRefreshing(@NonNull RefreshContent refreshContent);
}
