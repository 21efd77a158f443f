// Stand-in for the phone maker's NestedScrollViewHelper: bar alphas from the scroll position of a NestedScrollView.
package blur;

public class NestedScrollViewHelper extends ScrollViewHelper {}
