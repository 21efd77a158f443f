/*
 * Minimal queue contract where offer reports acceptance and poll may throw a checked exception.
 */
package app.rx2;

public interface SimpleQueue<T> {

    boolean offer(T value);

    T poll() throws Exception;

    boolean isEmpty();

    void clear();
}
