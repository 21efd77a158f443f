// Stand-in for the phone maker's UI library part RecyclerScrollBlurHelper.
package blur;

public class RecyclerScrollBlurHelper {
}
