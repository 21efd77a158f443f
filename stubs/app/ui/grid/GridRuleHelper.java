// Stand-in for the phone maker's UI library part GridRuleHelper.
package app.ui.grid;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import responsive.grid.ResponsiveState;

public class GridRuleHelper {
    public GridRuleHelper(View p0, Context p1, AttributeSet p2, int p3, int p4) {
    }

    public boolean applyBreakPoint(int p0, Configuration p1, ResponsiveState p2, Object p3, boolean p4) {
        return false;
    }

    public void bindGridRule(GridRule p0) {
    }

    public boolean filterBreakPoint(int p0, Configuration p1, ResponsiveState p2, Object p3) {
        return false;
    }

    public GridRule getGridRule() {
        return null;
    }
}
