/*
 * Turns a Single into an Observable. A success becomes onNext followed by onComplete, and an error
 * passes through unchanged. The adapter is the Disposable the downstream observer receives, and it
 * forwards disposal to the upstream subscription.
 */
package app.rx3;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleToObservable<T> extends Observable<T> {

    final SingleSource<? extends T> source;

    public SingleToObservable(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {

        ObserverAdapter<T> oa = new ObserverAdapter<T>(observer);

        source.subscribe(oa);
    }

    static final class ObserverAdapter<T> implements SingleObserver<T>, Disposable {

        final Observer<? super T> downstream;

        Disposable upstream;

        ObserverAdapter(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        /**
         * Valid only after onSubscribe has stored upstream; before that upstream is null.
         */
        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts only the first subscription. If upstream is already set, the new
            // disposable is disposed and reported as a protocol violation, and nothing is
            // forwarded.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            downstream.onNext(value);
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
    }

}
