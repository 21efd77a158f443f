/*
 * Base for list entries that carry a payload and a numeric id, keep a duplicate-free list of
 * adapter observers, and expose a view type plus empty save/restore hooks that ItemAdapter calls
 * to carry state between items sharing an id.
 */
package com.android.BBKClock.base;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter元素的基类
 */
public abstract class AdapterItem<T> {
    public final T data;
    public final long id;
    private final List<ItemAdapter.ItemObserver> observers = new ArrayList<>();

    public AdapterItem(T data, long id) {
        this.data = data;
        this.id = id;
    }

    public final void addObserver(ItemAdapter.ItemObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void restoreState(Bundle bundle) {

    }

    public void saveState(Bundle bundle) {

    }

    public final void removeObserver(ItemAdapter.ItemObserver observer) {
        observers.remove(observer);
    }

    public abstract int getViewType();
}
