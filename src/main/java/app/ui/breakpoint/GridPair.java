/*
 * Holds the per-view grid settings that ViewBreakPointListener applies: a float span counted in
 * columns, an offset, an order that controls visibility, and a fixed-width flag that makes the
 * span be used directly as the width.
 */
package app.ui.breakpoint;

/**
 * Grid 一对和组件相关的配置属性
 * 这些属性是应用于View配置的
 */
public class GridPair {

    // 栅格跨度
    private float span;
    // 偏移量
    private int offset;
    // 排序，小于0时隐藏，大于0时显示
    private int order;
    // 是否固定宽度
    private boolean fixedWidth;

    public int getOffset() {
        return offset;
    }

    public int getOrder() {
        return order;
    }

    public float getSpan() {
        return span;
    }

    public boolean isFixedWidth() {
        return fixedWidth;
    }

    public GridPair setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * Zero leaves the view's visibility as it was; only negative or positive values change it.
     */
    public GridPair setOrder(int order) {
        this.order = order;
        return this;
    }

    public GridPair setSpan(float span) {
        this.span = span;
        return this;
    }

    @Override
    public String toString() {
        return "GridPair{" +
                ", span=" + span +
                ", offset=" + offset +
                ", order=" + order +
                ", isFixedWidth=" + fixedWidth +
                '}';
    }

}
