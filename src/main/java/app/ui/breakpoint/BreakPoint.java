/*
 * Holds one breakpoint's grid settings: level, width threshold, column count, gutter, margin,
 * span, and adapter and reference strings. The constructor fills the numeric settings from
 * BreakPointPresets according to the level. Chaining setters let callers such as GridOpBuilder
 * override those values afterwards. clone yields a copy that can be changed without touching the
 * original.
 */
package app.ui.breakpoint;

/**
 * 表示一个组件所在断点或者父组件所在断点
 */
public class BreakPoint implements Cloneable {

    // 断点等级
    private int level;
    // 断点策略
    private String adapter;
    // 断点参照
    private String reference;
    // 断点参照组件
    private int referenceComponentId;

    // 一个断点里面具有的属性
    // 该断点的宽度阈值
    private int value;
    // 栅格属性
    private int column;
    // 间隔
    private int gutter;
    // margin
    private int margin;
    // span
    private int span;
    private int columnValue;

    /**
     * For any level other than 1, 2, 4, 8 or 16, value, column, span, margin and gutter stay 0 and
     * the strings stay null.
     */
    public BreakPoint(int level) {
        this.level = level;
        BreakPointPresets.apply(this);
    }

    @Override
    public BreakPoint clone() {
        try {
            // super.clone already copies every field; all of them are primitives or immutable
            // Strings, so the copy shares no mutable state with this object.
            BreakPoint cloneEntity = (BreakPoint) super.clone();
            cloneEntity.level = this.level;
            cloneEntity.adapter = this.adapter;
            cloneEntity.reference = this.reference;
            cloneEntity.referenceComponentId = this.referenceComponentId;
            cloneEntity.value = this.value;
            cloneEntity.column = this.column;
            cloneEntity.gutter = this.gutter;
            cloneEntity.margin = this.margin;
            cloneEntity.span = this.span;
            cloneEntity.columnValue = this.columnValue;
            return cloneEntity;
        } catch (CloneNotSupportedException e) {
            // Cloneable is implemented, so this branch is not reached in practice; if it were, the
            // caller would get this same instance back.
            return this;
        }
    }

    public int getColumn() {
        return column;
    }

    public int getGutter() {
        return gutter;
    }

    public int getLevel() {
        return level;
    }

    public int getMargin() {
        return margin;
    }

    public int getSpan() {
        return span;
    }

    public int getValue() {
        return value;
    }

    /**
     * Each setter returns this so calls can be chained, as BreakPointPresets does.
     */
    public BreakPoint setAdapter(String adapter) {
        this.adapter = adapter;
        return this;
    }

    public BreakPoint setColumn(int column) {
        this.column = column;
        return this;
    }

    public BreakPoint setGutter(int gutter) {
        this.gutter = gutter;
        return this;
    }

    public BreakPoint setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BreakPoint setReference(String reference) {
        this.reference = reference;
        return this;
    }

    public BreakPoint setSpan(int span) {
        this.span = span;
        return this;
    }

    public BreakPoint setValue(int value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return "BreakPoint{" +
                "level=" + level +
                ", adapter=" + adapter +
                ", reference=" + reference +
                ", referenceComponentId=" + referenceComponentId +
                ", value=" + value +
                ", column=" + column +
                ", gutter=" + gutter +
                ", margin=" + margin +
                ", columnValue=" + columnValue +
                '}';
    }
}
