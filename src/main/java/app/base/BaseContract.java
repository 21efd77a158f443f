package app.base;

/**
 * A screen that is handed data events of type T.
 */
public interface BaseContract<T> {
    void onDataUpdated(T event);
}
