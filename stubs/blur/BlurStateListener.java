// Stand-in for the phone maker's UI library part BlurStateListener.
package blur;

public class BlurStateListener {
}
