// Stand-in for the phone maker's in-app upgrade SDK part: collects the texts (by slot) and buttons of an update dialog.
package com.vivo.upgradelibrary.upmode.appdialog;

import android.util.SparseArray;

import com.vivo.upgradelibrary.upmode.modeladapter.BaseUpgradeMode;

/**
 * Texts and buttons sit in two slot-keyed maps, a reused slot overwriting; build only sets a flag.
 */
public class AppDialogBuilder {
    private final SparseArray<String> texts = new SparseArray<>();
    private final SparseArray<BaseUpgradeMode.ButtonAction> actions = new SparseArray<>();
    private final boolean cancelable;
    private boolean built;

    public AppDialogBuilder(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public AppDialogBuilder addItem(int slot, String text) {
        texts.put(slot, text);
        return this;
    }

    public AppDialogBuilder addItem(int slot, BaseUpgradeMode.ButtonAction action) {
        actions.put(slot, action);
        return this;
    }

    public AppDialogBuilder build() {
        built = true;
        return this;
    }

    public String getText(int slot) {
        return texts.get(slot);
    }

    public BaseUpgradeMode.ButtonAction getAction(int slot) {
        return actions.get(slot);
    }
}
