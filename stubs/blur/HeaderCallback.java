// Stand-in for the phone maker's HeaderCallback: told the bar alphas that scrolling works out (0 at the top of
// the content, 1 once it is scrolled past the header).
package blur;

public interface HeaderCallback {
    default void onTopAlphaChanged(float alpha) {
    }

    default void onBottomAlphaChanged(float alpha) {
    }

    default void onBlurAlphaChanged(float alpha) {
    }
}
