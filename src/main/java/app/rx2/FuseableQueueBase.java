package app.rx2;

import app.rx.Disposable;

/**
 * A fusable queue that its consumer can also dispose.
 */
public interface FuseableQueueBase<T> extends FuseableQueue<T>, Disposable {
}
