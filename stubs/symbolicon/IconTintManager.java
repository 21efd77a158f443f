// Stand-in for the phone maker's UI library part IconTintManager.
package symbolicon;

public class IconTintManager {
    public void getInstance() {
    }
}
