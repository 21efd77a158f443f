package view.callback;

/**
 * 视图偏移量监听器接口
 * 用于接收视图偏移量变化的通知
 */
public interface OffsetListener {
    
    /**
     * 当视图偏移量发生变化时调用此方法
     * 
     * @param topDistance 视图上边缘的偏移量
     * @param bottomDistance 视图下边缘的偏移量  
     * @param state 附加的状态参数
     */
    void onOffsetChanged(int topDistance, int bottomDistance, int state);
}
