/*
 * Resolves and decorates RxJava Schedulers through two optional hook functions shared across the
 * process. getScheduler asks a Callable for the scheduler, routing it through the callable hook
 * when one is set. decorateScheduler passes an existing scheduler through the scheduler hook. Both
 * reject null input, and failures go through Exceptions.propagate.
 */
package app.scheduler;

import io.reactivex.functions.Function;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class SchedulerHooks {
    // Optional hooks; while unset, schedulers are used unchanged.
    private static volatile Function<Callable<Scheduler>, Scheduler> callableHandler;
    /**
     * Both hooks are volatile, so a change made on one thread is seen by the next call on another.
     */
    private static volatile Function<Scheduler, Scheduler> schedulerHandler;

    /**
     * Runs a hook and routes any Throwable, checked ones included, through
     * Exceptions.propagate so callers need no throws clause.
     */
    static <T, R> R applyHandler(Function<T, R> handler, T param) {
        R value;
        try {
            value = handler.apply(param);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
        return value;
    }

    static Scheduler applyCallableHandler(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> request) {
        Scheduler result = applyHandler(handler, request);
        if (result == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return result;
    }

    static Scheduler callScheduler(Callable<Scheduler> s) {
        try {
            // The NullPointerException below is caught here too. Exceptions.propagate rethrows
            // runtime exceptions unchanged, so it reaches the caller as is.
            Scheduler result = s.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public static Scheduler getScheduler(Callable<Scheduler> callable) {
        Function<Callable<Scheduler>, Scheduler> f;

        if (callable == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The field is read once into f, so the null check and the call use the same hook even if
        // another thread replaces it in between.
        f = callableHandler;
        if (null == f) {
            return callScheduler(callable);
        }
        return applyCallableHandler(f, callable);
    }

    public static Scheduler decorateScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = schedulerHandler;
        if (null == f) {
            // With no hook the same instance is returned. With a hook, its result is returned
            // without the null check that getScheduler applies.
            return scheduler;
        }
        return applyHandler(f, scheduler);
    }
}
