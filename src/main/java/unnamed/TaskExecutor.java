/*
 * One shared single-thread executor: tasks run one at a time in the order they were submitted. The
 * thread is a daemon, so it does not keep the process alive.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the app's background tasks, in order, on one thread. */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "task-executor");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** @throws java.util.concurrent.RejectedExecutionException when the executor takes no more */
    public void submit(BackgroundTask task) {
        // Uses the same queue as execute, so a BackgroundTask waits behind any Runnable sent
        // before it.
        executor.execute(task);
    }
}
