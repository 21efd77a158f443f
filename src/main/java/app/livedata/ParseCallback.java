/*
 * Has a single method, so a lambda can implement it.
 */
package app.livedata;

/**
 * Receives the object a parser made from a JSON answer, or null when the answer carried no data.
 */
public interface ParseCallback<T> {
    void onParsed(T result);
}
