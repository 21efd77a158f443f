// Stand-in for the phone maker's ShadowLayer, an internal part of its UI library used by VFabAnimHelper: one layer of a
// layered shadow, holding its colour as channel values.
package app.shadow;

public class ShadowLayer {
    public int[] color;

    public void setColor(int[] color) {
        this.color = color;
    }
}
