// Stand-in for the phone maker's UI library part PopupOffsets.
package offset;

public class PopupOffsets {
    public PopupOffset getDefault() {
        return null;
    }
}
