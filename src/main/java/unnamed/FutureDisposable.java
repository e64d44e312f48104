package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the future of a scheduled runnable. FINISHED and DISPOSED are sentinels that are compared
 * by identity, never by state.
 */
public abstract class FutureDisposable extends AtomicReference<Future<?>> implements Disposable {
    private static final long serialVersionUID = 1811839108042568751L;

    public final Runnable runnable;

    public final boolean interruptOnCancel;

    public static final FutureTask<Void> FINISHED = new FutureTask<>(Noop.instance, null);

    public static final FutureTask<Void> DISPOSED = new FutureTask<>(Noop.instance, null);

    public Thread runner;

    public FutureDisposable(Runnable runnable, boolean interruptOnCancel) {
        this.runnable = runnable;
        this.interruptOnCancel = interruptOnCancel;
    }

    /**
     * CAS retry loop. A future set after dispose is cancelled at once, and one set after FINISHED
     * is ignored.
     */
    public final void setFuture(Future<?> future) {
        for (; ; ) {
            Future<?> current = get();
            if (current == FINISHED) {
                return;
            }
            if (current == DISPOSED) {
                cancelFuture(future);
                return;
            }
            if (compareAndSet(current, future)) {
                return;
            }
        }
    }

    @Override
    public final void dispose() {
        Future<?> current = get();
        // Only the thread that wins the CAS cancels; a lost CAS reads again, as setFuture may have
        // installed a future meanwhile. A null future means it was not scheduled yet, and setFuture
        // will cancel it later.
        while (current != FINISHED && current != DISPOSED && !compareAndSet(current, DISPOSED)) {
            current = get();
        }
        if (current != FINISHED && current != DISPOSED && current != null) {
            cancelFuture(current);
        }
    }

    public final void cancelFuture(Future<?> future) {
        // never interrupt the thread that is running the task itself
        if (runner == Thread.currentThread()) {
            future.cancel(false);
        } else {
            future.cancel(interruptOnCancel);
        }
    }

    @Override
    public String toString() {
        Future<?> f = get();
        String state;
        if (f == FINISHED) {
            state = "Finished";
        } else if (f == DISPOSED) {
            state = "Disposed";
        } else if (this.runner != null) {
            state = "Running on " + runner;
        } else {
            state = "Waiting";
        }
        return getClass().getSimpleName() + "[" + state + "]";
    }
}
