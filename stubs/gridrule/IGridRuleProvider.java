// Stand-in for the phone maker's IGridRuleProvider: a view that follows a grid rule.
package gridrule;

public interface IGridRuleProvider {
    GridRule getGridRule();

    default void setTitleStyle(int padding) {
    }
}
