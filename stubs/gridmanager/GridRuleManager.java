// Stand-in for the phone maker's GridRuleManager: keeps each view's grid rule. Grid alignment is looks only,
// so the rules carry no columns.
package gridmanager;

import android.util.AttributeSet;
import android.view.View;

import java.util.WeakHashMap;

import gridrule.GridRule;

public class GridRuleManager {
    private static final GridRuleManager INSTANCE = new GridRuleManager();
    private final WeakHashMap<View, GridRule> rules = new WeakHashMap<>();

    public static GridRuleManager getInstance() {
        return INSTANCE;
    }

    public GridRule getGridRule(View view) {
        GridRule rule = rules.get(view);
        if (rule == null) {
            rule = new GridRule();
            rules.put(view, rule);
        }
        return rule;
    }

    public void init(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        getGridRule(view);
    }

    public void initGridRule(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        getGridRule(view);
    }

    public void initStyle(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        getGridRule(view);
    }

    public void loadGridRule(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        getGridRule(view);
    }

    public void applyGridRule(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        getGridRule(view);
    }

    public void applyAttributes(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        getGridRule(view);
    }
}
