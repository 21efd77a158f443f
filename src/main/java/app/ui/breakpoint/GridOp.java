/*
 * Bundles what is needed to reposition one grid child: a BreakPoint, a GridPair, a GridChild, and
 * a GridLayout with an int value. GridOpBuilder creates the first three objects from a breakpoint
 * level and sends each setting to the object that owns it. The layout is attached later through
 * setValueAndLayout. ViewBreakPointListener reads the layout's gutter and margin, so a layout must
 * be attached before a GridOp reaches it.
 */
package app.ui.breakpoint;

import responsive.grid.GridLayout;

/**
 * 操作一个栅格组件，封装相关操作
 */
public class GridOp {

    private BreakPoint breakPoint;
    private GridLayout gridLayout;
    private GridPair gridPair;
    private GridChild gridChild;
    /**
     * Stored only by setValueAndLayout and read back through getValue; it defaults to 0.
     */
    private int value;

    public GridOp(BreakPoint breakPoint, GridLayout gridLayout, GridPair gridPair, GridChild gridChild) {
        this.breakPoint = breakPoint;
        this.gridLayout = gridLayout;
        this.gridPair = gridPair;
        this.gridChild = gridChild;
    }

    public GridOp(BreakPoint breakPoint, GridPair gridPair, GridChild gridChild) {
        this.breakPoint = breakPoint;
        this.gridPair = gridPair;
        this.gridChild = gridChild;
    }

    public BreakPoint getBreakPoint() {
        return breakPoint;
    }

    public GridChild getGridChild() {
        return gridChild;
    }

    public GridLayout getGridLayout() {
        return gridLayout;
    }

    public GridPair getGridPair() {
        return gridPair;
    }

    public int getValue() {
        return value;
    }

    public void setBreakPoint(BreakPoint breakPoint) {
        this.breakPoint = breakPoint;
    }

    /**
     * Returns this so the call can be chained right after build().
     */
    public GridOp setValueAndLayout(int value, GridLayout gridLayout) {
        this.value = value;
        this.gridLayout = gridLayout;
        return this;
    }

    @Override
    public String toString() {
        // Null parts are skipped, and value and gridChild never appear in the output.
        StringBuffer sb = new StringBuffer("GridOp{");
        if (breakPoint != null) {
            sb.append("BreakPoint=");
            sb.append(breakPoint.toString());
            sb.append("\n");
        }
        if (gridLayout != null) {
            sb.append(", GridLayout=");
            sb.append(gridLayout.toString());
            sb.append("\n");
        }
        if (gridPair != null) {
            sb.append(", GridPair=");
            sb.append(gridPair.toString());
            sb.append("\n");
        }
        sb.append('}');
        return sb.toString();
    }

    public static class GridOpBuilder {
        BreakPoint breakPoint;
        GridPair gridPair;
        GridChild gridChild;

        public GridOpBuilder(int level) {
            // Presets for the level are applied here, so builder setters override them; for
            // example, new GridOpBuilder(1).setColumn(4) yields value 200 and column 4.
            breakPoint = new BreakPoint(level);
            gridPair = new GridPair();
            gridChild = new GridChild();
        }

        public GridOpBuilder setAdapter(String adapter) {
            breakPoint.setAdapter(adapter);
            return this;
        }

        public GridOp build() {
            // The builder's own instances are passed in, not copies, so setter calls after build()
            // still change the built GridOp.
            return new GridOp(breakPoint, gridPair, gridChild);
        }

        public GridOpBuilder setColumn(int column) {
            breakPoint.setColumn(column);
            return this;
        }

        public GridOpBuilder setGutter(int gutter) {
            breakPoint.setGutter(gutter);
            return this;
        }

        public GridOpBuilder setMargin(int margin) {
            breakPoint.setMargin(margin);
            return this;
        }

        public GridOpBuilder setOffset(int offset) {
            gridPair.setOffset(offset);
            return this;
        }

        public GridOpBuilder setOrder(int order) {
            gridPair.setOrder(order);
            return this;
        }

        public GridOpBuilder setReference(String reference) {
            breakPoint.setReference(reference);
            return this;
        }

        /**
         * Span goes to the GridPair as a float; the BreakPoint's int span from the presets is left
         * unchanged.
         */
        public GridOpBuilder setSpan(float span) {
            gridPair.setSpan(span);
            return this;
        }

    }

}
