/*
 * Single operator that applies mapper to the upstream success value and emits the result.
 * Subscription and errors pass straight through to the downstream observer. Each subscription
 * creates a new inner observer, so subscriptions share no state beyond source and mapper.
 */
package app.rx3;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

public final class SingleMap<T, R> extends Single<R> {

    final SingleSource<? extends T> source;

    final Function<? super T, ? extends R> mapper;

    public SingleMap(SingleSource<? extends T> source, Function<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(final SingleObserver<? super R> downstream) {

        source.subscribe(new SingleObserver<T>() {

            @Override
            public void onSubscribe(Disposable d) {
                downstream.onSubscribe(d);
            }

            @Override
            public void onSuccess(T value) {
                R v;

                // throwIfFatal rethrows fatal errors such as VirtualMachineError. Any other
                // failure from mapper goes to onError, and the return prevents a second,
                // successful signal.
                try {
                    v = mapper.apply(value);
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    onError(e);
                    return;
                }

                downstream.onSuccess(v);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }

        });

    }
}
