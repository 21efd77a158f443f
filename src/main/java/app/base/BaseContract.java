/*
 * The callback contract: implementers get each change passed to onDataUpdated.
 */
package app.base;

/**
 * A view that is sent data events of type T.
 */
public interface BaseContract<T> {
    void onDataUpdated(T event);
}
