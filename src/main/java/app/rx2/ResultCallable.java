/*
 * A Callable whose call declares no checked exception, so callers need not catch one.
 */
package app.rx2;

import java.util.concurrent.Callable;

public interface ResultCallable<T> extends Callable<T> {
    @Override
    T call();
}
