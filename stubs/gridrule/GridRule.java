// Stand-in for the phone maker's UI library part GridRule.
package gridrule;

public class GridRule {
}
