// Stand-in for the phone maker's UI library part LogUtil.
package logger;

public class LogUtil {
    public void log(String p0, String p1) {
    }
}
