/*
 * A type that exposes its values as an RxJava Observable.
 */
package app.rx2;

import io.reactivex.Observable;

public interface ObservableProvider<T> {
    Observable<T> toObservable();
}
