// Stand-in for the phone maker's UI library part ListViewScrollCalculator.
package calculator;

public class ListViewScrollCalculator {
}
