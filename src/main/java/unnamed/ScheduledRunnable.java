/*
 * Wraps a Runnable for scheduling and stores the running thread in runner while the task runs. On
 * success it marks the state FINISHED; on failure it disposes, reports the throwable to
 * ErrorReporter and throws it again.
 */
package unnamed;

/**
 * 定时任务包装
 */
public final class ScheduledRunnable extends FutureDisposable implements Runnable {

    private static final long serialVersionUID = 1811839108042568751L;

    public ScheduledRunnable(Runnable runnable, boolean interruptOnCancel) {
        super(runnable, interruptOnCancel);
    }

    @Override
    public void run() {

        // 标记当前执行线程
        runner = Thread.currentThread();

        try {
            runnable.run();
            // The state is set to FINISHED only after the task returns normally.
            lazySet(FINISHED);
            runner = null;
        } catch (Throwable t) {
            // Disposal and clearing runner happen before the report and rethrow, so the state is
            // settled even though the exception still escapes to the caller.
            dispose();
            runner = null;
            ErrorReporter.report(t);
            throw t;
        }
    }
}
