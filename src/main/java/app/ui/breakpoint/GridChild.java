/*
 * Holds a child component's span, column count and gutter and renders them in toString; the class
 * has no setters, so the fields stay at their default of zero.
 */
package app.ui.breakpoint;

/**
 * GridChild属性
 */
public class GridChild {

    // 子组件宽度比例
    private float childSpan;
    // 子组件跨列数
    private float childColumn;
    // 子组件栅格间隔
    private int childGutter;

    public float getChildColumn() {
        return childColumn;
    }

    public int getChildGutter() {
        return childGutter;
    }

    public float getChildSpan() {
        return childSpan;
    }

    @Override
    public String toString() {
        return "GridChild{" +
                ", childSpan=" + childSpan +
                ", childColumn=" + childColumn +
                ", childGutter=" + childGutter +
                '}';
    }

}
