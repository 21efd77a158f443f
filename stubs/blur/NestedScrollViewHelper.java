// Stand-in for the phone maker's UI library part NestedScrollViewHelper.
package blur;

public class NestedScrollViewHelper {
}
