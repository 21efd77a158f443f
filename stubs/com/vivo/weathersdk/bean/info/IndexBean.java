// Stand-in for the phone maker's weather SDK data bean: one life index (1 dress, 2 comfort, 3 sun protection).
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class IndexBean implements Serializable {
    private final int type;
    private final int index;
    private final String category;
    private final String details;

    public IndexBean(int type, int index, String category, String details) {
        this.type = type;
        this.index = index;
        this.category = category;
        this.details = details;
    }

    /** The advice text. */
    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "IndexBean{type=" + type + ", index=" + index + ", category=" + category + ", details=" + details + "}";
    }
}
