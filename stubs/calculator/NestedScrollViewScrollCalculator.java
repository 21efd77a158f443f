// Stand-in for the phone maker's UI library part NestedScrollViewScrollCalculator.
package calculator;

public class NestedScrollViewScrollCalculator {
}
