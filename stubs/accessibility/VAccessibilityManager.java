// Stand-in for the phone maker's UI library part VAccessibilityManager.
package accessibility;

public class VAccessibilityManager {
    public void getInstance() {
    }
}
