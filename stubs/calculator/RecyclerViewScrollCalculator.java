// Stand-in for the phone maker's UI library part RecyclerViewScrollCalculator.
package calculator;

public class RecyclerViewScrollCalculator {
}
