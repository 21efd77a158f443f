// Stand-in for the phone maker's UI library part HeaderCallback.
package calculator;

public class HeaderCallback {
    public void setBlurAlpha(int p0) {
    }
}
