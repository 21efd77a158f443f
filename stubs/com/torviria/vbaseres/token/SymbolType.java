// Stand-in for the phone maker's design-token symbol (icon) roles: each with its size (dp) and font
// weight.
package com.torviria.vbaseres.token;

public enum SymbolType {
    VLISTITEM_ARROW(16f, 400),
    VTOOLBAR_EMPHASIZE_ICON(24f, 500),
    VTOOLBAR_ICON_SLIDE(24f, 400),
    VBANNERTIP_CLOSE(16f, 400);

    private final float size;
    private final int weight;

    SymbolType(float size, int weight) {
        this.size = size;
        this.weight = weight;
    }

    public float getSize() {
        return size;
    }

    public int getWeight() {
        return weight;
    }
}
