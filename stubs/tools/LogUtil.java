// Stand-in for the phone maker's UI library part LogUtil.
package tools;

public class LogUtil {
    public void debug(String p0, String p1) {
    }

    public void error(String p0, String p1, Exception p2) {
    }
}
