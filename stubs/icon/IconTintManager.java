// Stand-in for the phone maker's UI library part IconTintManager.
package icon;

public class IconTintManager {
    public void getInstance() {
    }
}
