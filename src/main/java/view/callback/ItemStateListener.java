package view.callback;

/**
 * 状态监听器
 */
public interface ItemStateListener {
    /**
     * 状态发生变化时调用
     *
     * @param selectedCount 数量
     * @param hasSelection  是否有选中项
     */
    void onItemStateChanged(int selectedCount, boolean hasSelection);
}
