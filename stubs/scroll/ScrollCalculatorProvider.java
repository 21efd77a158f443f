// Stand-in for the phone maker's UI library part ScrollCalculatorProvider.
package scroll;

public class ScrollCalculatorProvider {
    public void getScrollCalculator() {
    }
}
