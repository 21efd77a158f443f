// Stand-in for the phone maker's UI library part BlurConfig.
package blur;

public class BlurConfig {
    public float setScale(float p0) {
        return 0f;
    }
}
