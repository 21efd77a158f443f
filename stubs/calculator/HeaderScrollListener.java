// Stand-in for the phone maker's UI library part HeaderScrollListener.
package calculator;

public class HeaderScrollListener {
}
