// Stand-in for the phone maker's UI library part LogUtil.
package log;

public class LogUtil {
    public void debug(String p0, String p1) {
    }

    public void info(String p0, String p1) {
    }
}
