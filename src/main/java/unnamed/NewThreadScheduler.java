package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.concurrent.ThreadFactory;

/**
 * The priority of the default thread factory can be set by a system property
 * called {@code rx3.newthread-priority}. The value is clamped between
 * {@link Thread#MIN_PRIORITY} and {@link Thread#MAX_PRIORITY}, inclusive bounds.
 */
public final class NewThreadScheduler extends Scheduler {

    /**
     * Built once at class load, so later changes to the property have no effect.
     */
    public static final NamedThreadFactory DEFAULT_FACTORY;
    static {
        // Clamps to 1..10. A value of 15 becomes 10 and 0 becomes 1. An absent or non-integer
        // property gives 5, the normal priority.
        int priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, Integer.getInteger("rx3.newthread-priority", Thread.NORM_PRIORITY)));

        DEFAULT_FACTORY = new NamedThreadFactory("RxNewThreadScheduler", priority);
    }

    public final ThreadFactory threadFactory;

    public NewThreadScheduler() {
        this(DEFAULT_FACTORY);
    }

    /**
     * 在给定的线程工厂中创建一个调度器。
     *
     * @param threadFactory ThreadFactory for this Scheduler.
     */
    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @NonNull
    @Override
    public Worker createWorker() {
        // Every worker gets its new threads from the same factory.
        return new NewThreadWorker(threadFactory);
    }

}
