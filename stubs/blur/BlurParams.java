// Stand-in for the phone maker's UI library part BlurParams.
package blur;

public class BlurParams {
    public void setBlurMode(int p0) {
    }

    public void setCornerStyle(BlurCornerStyle p0) {
    }
}
