// Stand-in for the phone maker's UI library part NestedListenerHost.
package scroll;

public class NestedListenerHost {
}
