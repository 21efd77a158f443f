// Stand-in for the phone maker's UI library part PipStateManager.
package pip;

public class PipStateManager {
    public void getInstance() {
    }
}
