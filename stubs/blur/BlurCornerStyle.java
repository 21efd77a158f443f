// Stand-in for the phone maker's UI library part BlurCornerStyle.
package blur;

public class BlurCornerStyle {
    public BlurCornerStyle(int p0) {
    }
}
