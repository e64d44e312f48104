/*
 * Wraps a fixed-size ThreadPoolExecutor and keeps its own count of tasks submitted and not yet
 * finished or dropped. execute wraps each task so the count falls when it ends; cancelAll empties
 * the pool's queue and subtracts what it removed; isBusy reads the count.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks strictly in order on its own background thread(s). cancelAll drops the tasks not yet
 * started; isBusy is true while a task runs or waits.
 */
public class SerialExecutor {
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    /**
     * Submitted minus finished or dropped; it stays at zero or above only while every decrement
     * matches an increment.
     */
    private final AtomicInteger outstanding = new AtomicInteger();
    private final ThreadPoolExecutor pool;

    public SerialExecutor(int threads) {
        // Core and maximum sizes are equal with an unbounded queue, so extra tasks wait instead of
        // being rejected. The threads are daemons, so they never keep the process alive.
        pool = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, queue, r -> {
            Thread thread = new Thread(r, "serial-executor");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void execute(Runnable task) {
        // Incremented before submission, so isBusy is already true when execute returns.
        outstanding.incrementAndGet();
        pool.execute(() -> {
            try {
                task.run();
            } finally {
                outstanding.decrementAndGet();
            }
        });
    }

    public void cancelAll() {
        // drainTo removes only queued, not running, tasks and returns how many it removed. For
        // example, one running task and three queued give a count of 4, and 4 - 3 leaves 1 until
        // the running task ends.
        outstanding.addAndGet(-queue.drainTo(new java.util.ArrayList<>()));
    }

    public boolean isBusy() {
        return outstanding.get() > 0;
    }
}
