/*
 * Runs each task on the single executor thread made by the factory. Each task is wrapped in a
 * ScheduledRunnable holding its future, so the task can be cancelled. Dispose shuts the executor
 * down, so later tasks are rejected.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * A worker with one thread of its own, made by the factory when the first task comes.
 */
public class NewThreadWorker extends Scheduler.Worker {

    public final ExecutorService executor;

    public NewThreadWorker(ThreadFactory threadFactory) {
        executor = Executors.newSingleThreadExecutor(threadFactory);
    }

    @Override
    public Disposable execute(Runnable run) {
        ScheduledRunnable task = new ScheduledRunnable(run, true);
        try {
            task.setFuture(executor.submit(task));
        } catch (RejectedExecutionException e) {
            // the worker was disposed: the task never runs
            task.dispose();
            ErrorReporter.report(e);
        }
        return task;
    }

    @Override
    public void dispose() {
        // shutdownNow interrupts a running task and drops queued ones, and the executor can't be
        // started again.
        executor.shutdownNow();
    }
}
