// Stand-in for the phone maker's UI library part IconTintManager.
package symbol;

public class IconTintManager {
    public void getInstance() {
    }

    public int getSupportLevel() {
        return 0;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isSymbolAvailable(int p0) {
        return false;
    }
}
