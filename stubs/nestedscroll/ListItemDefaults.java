// Stand-in for the phone maker's UI library part ListItemDefaults.
package nestedscroll;

public class ListItemDefaults {
}
