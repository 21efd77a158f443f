// Stand-in for the phone maker's BlurParams: the mode and corner style of a view's blur; looks only.
package blur;

public class BlurParams {
    private int blurMode;
    private BlurCornerStyle cornerStyle;

    public void setBlurMode(int mode) {
        blurMode = mode;
    }

    public void setCornerStyle(BlurCornerStyle style) {
        cornerStyle = style;
    }
}
