// Stand-in for the phone maker's UI library part ScrollViewScrollCalculator.
package calculator;

public class ScrollViewScrollCalculator {
}
