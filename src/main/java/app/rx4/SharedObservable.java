package app.rx4;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.internal.operators.observable.ObservableRefCount;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class SharedObservable<T> extends ConnectableObservable<T> {

    public abstract void connect(Consumer<? super Disposable> consumer);

    /**
     * Each call builds a new ref-counted wrapper and passes it through the RxJavaPlugins assembly
     * hook.
     */
    public Observable<T> refCount() {
        Observable<T> r = RxJavaPlugins.onAssembly(new ObservableRefCount<T>(this));
        return r;
    }

}
