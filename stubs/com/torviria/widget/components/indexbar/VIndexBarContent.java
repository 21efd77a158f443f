// Stand-in for the phone maker's VIndexBarContent: one entry of the index bar, a text that is either shown
// itself or stands for a folded group of entries.
package com.torviria.widget.components.indexbar;

import java.util.ArrayList;
import java.util.List;

public class VIndexBarContent {
    private final String content;
    private final boolean fixed;
    private boolean group;
    private boolean shown = true;
    private final List<VIndexBarContent> children = new ArrayList<>();

    /** An entry with its text; a fixed entry is never folded into a group. */
    public VIndexBarContent(String content, boolean fixed) {
        this.content = content;
        this.fixed = fixed;
    }

    public String getContent() {
        return content;
    }

    /** Whether the entry is never folded into a group. */
    public boolean isFixed() {
        return fixed;
    }

    /** Marks the entry as the stand-in of a folded group. */
    public void setGroup(boolean group) {
        this.group = group;
    }

    /** Sets the entries of the folded group (a copy of the list); with replace false they are added. */
    public void setChildren(List<VIndexBarContent> entries, boolean replace) {
        if (replace) {
            children.clear();
        }
        children.addAll(entries);
    }

    /** The entries of the folded group. */
    public List<VIndexBarContent> getChildren() {
        return children;
    }

    /** Whether the entry is shown. */
    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
