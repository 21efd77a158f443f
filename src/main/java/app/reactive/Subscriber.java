/*
 * Receiving side of Publisher: gets a reactive-streams Subscription, then items, an error or
 * completion.
 */
package app.reactive;

import org.reactivestreams.Subscription;

public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);

    void onNext(T item);

    void onError(Throwable throwable);

    void onComplete();
}
