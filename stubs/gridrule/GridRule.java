// Stand-in for the phone maker's grid rule: the column grid a widget aligns to. This build uses no grid.
package gridrule;

public class GridRule {
}
