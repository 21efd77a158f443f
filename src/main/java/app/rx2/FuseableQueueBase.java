/*
 * Joins the fusion-capable queue with RxJava's Disposable in one type.
 */
package app.rx2;

import io.reactivex.disposables.Disposable;

public interface FuseableQueueBase<T> extends FuseableQueue<T>, Disposable {
}
