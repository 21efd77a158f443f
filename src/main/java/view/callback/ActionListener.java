package view.callback;

/**
 * 统一操作回调接口
 */
public interface ActionListener {
    /**
     * 操作显示时回调
     */
    void onShow();

    /**
     * 操作隐藏时回调
     */
    void onHide();

    /**
     * 操作取消时回调
     */
    void onCancel();
}
