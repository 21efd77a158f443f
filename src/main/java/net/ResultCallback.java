/*
 * Callback receiving an integer result code with a typed payload.
 */
package net;

public interface ResultCallback<T> {
    void onResult(int result, T notifyMsg);
}
