// Stand-in for the phone maker's UI library part ScrollViewHelper.
package blur;

public class ScrollViewHelper {
}
