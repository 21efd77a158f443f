// Stand-in for the phone maker's UI library part GridRule.
package grid;

public class GridRule {
}
