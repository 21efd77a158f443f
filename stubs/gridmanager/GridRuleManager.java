// Stand-in for the phone maker's UI library part GridRuleManager.
package gridmanager;

public class GridRuleManager {
    public void getInstance() {
    }
}
