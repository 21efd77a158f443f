package app.rx4;

import app.rx.Disposable;
import functions.DisposableConsumer;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableRefCount;
import plugins.RxPlugins;

public abstract class SharedObservable<T> extends Observable<T> {

    public abstract void subscribeActual(DisposableConsumer<? super Disposable> consumer);

    /**
     * Each call builds a new ref-counted wrapper and passes it through the RxPlugins assembly
     * hook.
     */
    public Observable<T> refCount() {
        Observable<T> r = RxPlugins.onAssembly(new ObservableRefCount<T>(this));
        return r;
    }

}
