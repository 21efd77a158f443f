// Stand-in for the phone maker's NestedScrollBlurHelper: bar alphas from the scroll position of a NestedScrollView (blur of the title bar).
package blur;

public class NestedScrollBlurHelper extends ScrollViewHelper {}
