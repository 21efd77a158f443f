// Stand-in for the phone maker's UI library part TextDrawableHelper.
package textdrawable;

public class TextDrawableHelper {
}
