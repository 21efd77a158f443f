/*
 * Holds one broadcast card: a fixed type that serves both as its kind and as its list view type, a
 * vector of entries stored by reference so changes to it show through both getters, and a title
 * set after construction.
 */
package voice;

import java.util.Vector;

import app.alarm.model.ItemData;

/**
 * One card of the morning broadcast: its type (1 weather, 2 schedule and to-dos, 3 express, 4
 * news, 5 match, ...), an optional title, and the entries the card reads out. getItems and
 * getContentList are the same live vector.
 */
public class VoiceItem {
    private final int type;
    private final Vector<ItemData> items;
    /**
     * Null until setTitle is called.
     */
    private String title;

    public VoiceItem(int type, Vector<ItemData> items) {
        this.type = type;
        this.items = items;
    }

    public int getType() {
        return type;
    }

    /** The card type doubles as its list view type. */
    public int getViewType() {
        return type;
    }

    public Vector<ItemData> getItems() {
        return items;
    }

    public Vector<ItemData> getContentList() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
