// Stand-in for the phone maker's UI library part PopupOffsets.
package offset;

public class PopupOffsets {
    public static PopupOffset getDefault() {
        return null;
    }
}
