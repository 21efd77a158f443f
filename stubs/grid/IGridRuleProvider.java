// Stand-in for the phone maker's UI library part IGridRuleProvider.
package grid;

public class IGridRuleProvider {
}
