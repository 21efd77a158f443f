// Stand-in for the phone maker's UI library part LogUtil.
package util;

public class LogUtil {
    public void debug(String p0, String p1) {
    }

    public void error(String p0, String p1) {
    }

    public void log(String p0, String p1) {
    }

    public void warn(String p0, String p1) {
    }
}
