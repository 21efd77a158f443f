package view.callback;

/**
 * 完成回调接口
 * <p>用于通知操作完成</p>
 */
public interface CompletionListener {
    /**
     * 完成回调方法
     * <p>操作完成时调用此方法</p>
     */
    void onComplete();
}
