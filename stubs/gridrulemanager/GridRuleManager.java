// Stand-in for the phone maker's UI library part GridRuleManager.
package gridrulemanager;

public class GridRuleManager {
    public void getInstance() {
    }
}
