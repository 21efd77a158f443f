/*
 * An Observable that carries a fixed key, readable by classes in its package.
 */
package app.rx4;

import io.reactivex.Observable;

public abstract class KeyedObservable<K, T> extends Observable<T> {
    final K key;

    protected KeyedObservable(K key) {
        this.key = key;
    }
}
