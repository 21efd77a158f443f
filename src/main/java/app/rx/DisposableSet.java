/*
 * Collects RxJava Disposables so they can be disposed together. add and delete do a lock-free
 * check of the volatile disposed flag, then repeat it inside synchronized(this) before touching
 * the set. dispose sets the flag and detaches the set under the lock, then disposes the detached
 * items outside it; after that add disposes its argument at once and returns false, and remove and
 * delete return false.
 */
package app.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.exceptions.Exceptions;
import app.util.ObjectUtils;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.OpenHashSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有一个或多个 {@link Disposable} 的容器，增删与处置均加锁同步。
 */
public final class DisposableSet implements Disposable, DisposableContainer {

    /**
     * 物品集合
     */
    OpenHashSet<Disposable> disposables;

    /**
     * 是否已处置
     */
    volatile boolean disposed;

    /**
     * Unlike delete, also disposes the item, but only when it was found and removed.
     */
    @Override
    public boolean remove(Disposable item) {
        if (delete(item)) {
            item.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(Disposable item) {
        ObjectUtils.requireNonNull(item, "Disposable item is null");
        // Lock-free fast path; the check is repeated under the lock because dispose may run in
        // between.
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }
            OpenHashSet<Disposable> set = disposables;
            // A null set means nothing was ever added, so there is nothing to remove.
            if (set == null || !set.remove(item)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean add(Disposable item) {
        ObjectUtils.requireNonNull(item, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = disposables;
                    if (set == null) {
                        set = new OpenHashSet<Disposable>();
                        disposables = set;
                    }
                    set.add(item);
                    return true;
                }
            }
        }

        // Reached only once the container is disposed: the item is disposed right away so it is
        // not left live.
        item.dispose();
        return false;
    }

    /**
     * 处置集合中的所有 {@link Disposable}，收集其间抛出的异常并在最后重新抛出。
     */
    void disposeAll(OpenHashSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // instanceof also skips null entries in the key array.
        Object[] array = set.keys();
        for (Object o : array) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    // Fatal errors are rethrown at once; others are collected so the remaining
                    // items still get disposed.
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            // A single failure is rethrown on its own, with checked exceptions wrapped; several
            // become one CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        // Runs after the set was detached and outside the lock, so the children's dispose calls do
        // not run while this monitor is held.
        disposeAll(set);
    }

    public boolean isDisposed() {
        return disposed;
    }
}
