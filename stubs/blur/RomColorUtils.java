// Stand-in for the phone maker's UI library part RomColorUtils.
package blur;

public class RomColorUtils {
    public void setCornerParams(ListItemDefaults p0) {
    }
}
