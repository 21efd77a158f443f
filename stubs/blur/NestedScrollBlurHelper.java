// Stand-in for the phone maker's UI library part NestedScrollBlurHelper.
package blur;

public class NestedScrollBlurHelper {
}
