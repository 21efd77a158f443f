// Stand-in for the phone maker's GridRuleHelper: keeps a layout's bound grid rule. Break points are not
// filtered here; a layout applies the rule it is given.
package app.ui.grid;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import responsive.grid.ResponsiveState;

public class GridRuleHelper {
    private GridRule gridRule;

    public GridRuleHelper(View host, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public void bindGridRule(GridRule rule) {
        gridRule = rule;
    }

    public GridRule getGridRule() {
        return gridRule;
    }

    /** Whether the break point of this type should be skipped. */
    public boolean filterBreakPoint(int ruleType, Configuration configuration, ResponsiveState state, Object newRule) {
        return false;
    }

    /** Applies the new rule when one is given; returns whether it was applied. */
    public boolean applyBreakPoint(int ruleType, Configuration configuration, ResponsiveState state, Object newRule, boolean needLayout) {
        if (newRule instanceof GridRule) {
            gridRule = (GridRule) newRule;
            return true;
        }
        return false;
    }
}
