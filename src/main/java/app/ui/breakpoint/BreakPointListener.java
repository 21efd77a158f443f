/*
 * Receives the GridOp for a component when its breakpoint changes.
 */
package app.ui.breakpoint;

public interface BreakPointListener {

    void onBreakPointChange(GridOp gridOp);
}
