// Stand-in for the phone maker's NestedScrollLayoutHelper: bar alphas from the scroll position of a nested scroll layout.
package blur;

public class NestedScrollLayoutHelper extends ScrollViewHelper {}
