// Stand-in for the phone maker's UI library part AlarmDbHelper.
package logging;

public class AlarmDbHelper {
    public void e(String p0) {
    }
}
