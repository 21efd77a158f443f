// Stand-in for the phone maker's weather SDK data bean: one weather alert.
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class AlertBean implements Serializable {
    private final String type;
    private final String level;
    private final String description;
    private final String content;
    private final String publisher;
    private final String descriptionEn;
    private final String url;

    public AlertBean(String type, String level, String description, String content, String publisher,
                     String descriptionEn, String url) {
        this.type = type;
        this.level = level;
        this.description = description;
        this.content = content;
        this.publisher = publisher;
        this.descriptionEn = descriptionEn;
        this.url = url;
    }

    @Override
    public String toString() {
        return "AlertBean{type=" + type + ", level=" + level + ", description=" + description + ", content=" + content
                + ", publisher=" + publisher + ", descriptionEn=" + descriptionEn + ", url=" + url + "}";
    }
}
