/*
 * Every thread it makes is a daemon, so it does not keep the JVM alive, and all get the same
 * priority. An atomic counter numbers the names without locking.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes daemon threads named prefix-1, prefix-2, ... at one priority.
 */
public final class NamedThreadFactory implements ThreadFactory {

    private final String prefix;

    private final int priority;

    private final AtomicLong count = new AtomicLong();

    public NamedThreadFactory(String prefix, int priority) {
        this.prefix = prefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet starts at 1, so the first thread for prefix io is io-1.
        Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
        t.setPriority(priority);
        t.setDaemon(true);
        return t;
    }
}
