// Stand-in for the phone maker's UI library part IGridRuleProvider.
package gridrule;

public class IGridRuleProvider {
}
