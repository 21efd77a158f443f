package app.item;

/**
 * 列表项目，提供其布局。
 */
public interface LayoutItem {

    /**
     * 返回当前项目的布局
     *
     * @return 布局资源 id
     */
    int getLayoutId();

}
