// Stand-in for the phone maker's UI library part LogHelper.
package loghelper;

public class LogHelper {
    public void log(String p0, int p1, String p2) {
    }
}
