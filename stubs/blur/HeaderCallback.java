// Stand-in for the phone maker's UI library part HeaderCallback.
package blur;

public class HeaderCallback {
}
