// Stand-in for the phone maker's UI library part IconTintManager.
package icontint;

public class IconTintManager {
    public void getInstance() {
    }

    public boolean isSupported() {
        return false;
    }
}
