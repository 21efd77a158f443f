// Stand-in for the phone maker's UI library part BlurCornerParams.
package blur;

public class BlurCornerParams {
    public BlurCornerParams(int p0, int p1, float p2, float p3) {
    }

    public BlurCornerParams(int p0) {
    }
}
