// Stand-in for the phone maker's UI library part ListItemDefaults.
package blur;

public class ListItemDefaults {
    public ListItemDefaults(int p0) {
    }
}
