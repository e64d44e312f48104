/*
 * Factory for Workers: callers get one from createWorker and hand it Runnables through execute.
 * They dispose the returned handle to drop one task, or the worker to drop all of its pending
 * tasks.
 */
package unnamed;

/**
 * Hands out workers that run tasks somewhere else.
 */
public abstract class Scheduler {

    public abstract Worker createWorker();

    /**
     * Runs the tasks handed to it one at a time, in the order they came. Disposing the worker drops
     * the tasks that have not run yet and refuses new ones.
     */
    public abstract static class Worker implements Disposable {

        /**
         * @return disposing it before the task runs keeps it from running
         */
        public abstract Disposable execute(Runnable run);
    }
}
