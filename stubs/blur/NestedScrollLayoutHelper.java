// Stand-in for the phone maker's UI library part NestedScrollLayoutHelper.
package blur;

public class NestedScrollLayoutHelper {
}
