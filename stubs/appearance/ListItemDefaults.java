// Stand-in for the phone maker's UI library part ListItemDefaults.
package appearance;

public class ListItemDefaults {
}
