// Stand-in for the phone maker's UI library part ConfigChangeListener.
package responsive.grid;

public class ConfigChangeListener {
}
