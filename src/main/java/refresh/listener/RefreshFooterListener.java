package refresh.listener;

import androidx.annotation.NonNull;

import refresh.api.RefreshContent;

/**
 * Called when the footer enters its load-more state.
 */
public interface RefreshFooterListener {

    /**
     * <p>
     * 加载更多正在进行中
     * </p><p>
     * @param refreshContent RefreshContent {@link RefreshContent}
     * </p>
     */
    void onFooterRefreshing(@NonNull RefreshContent refreshContent);
}
