/*
 * Process-wide singleton around one NewThreadScheduler. Each worker() call returns a new worker,
 * so tasks must go through the same worker to be ordered with each other.
 */
package unnamed;

/** Hands out the workers background parts run their tasks on. */
public class SchedulerProvider {
    private static final SchedulerProvider INSTANCE = new SchedulerProvider();
    private final Scheduler scheduler = new NewThreadScheduler();

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    /** A new worker: its tasks run one at a time, in order. */
    public Scheduler.Worker worker() {
        return scheduler.createWorker();
    }
}
