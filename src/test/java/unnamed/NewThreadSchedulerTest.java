/*
 * Tests NewThreadScheduler workers and ScheduledRunnable. Each worker is expected to run its
 * queued tasks one after another on its own named thread. The default thread factory is expected
 * to take its priority from a system property that is read when the class loads. Disposing a task
 * cancels its Future unless the task has already finished. A throwing task is expected to rethrow,
 * end up disposed and hand the error to AppLog.logger, and tests that change the property or the
 * logger reset them in finally blocks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;

public class NewThreadSchedulerTest {

    /**
     * Queues three tasks that record their thread and index, then a fourth that opens a latch.
     * Because a worker runs tasks in order, once the latch opens the first three have run. The
     * worker is disposed before the recorded threads are returned.
     */
    private static List<Thread> runIn(Scheduler.Worker worker, List<Integer> order) throws Exception {
        // Written on the worker thread and read on the test thread, so it is wrapped to be
        // synchronized.
        List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            // The lambda needs an effectively final copy of the loop index.
            int n = i;
            worker.execute(() -> {
                threads.add(Thread.currentThread());
                order.add(n);
            });
        }
        worker.execute(done::countDown);
        // The 5-second bound turns a stalled worker into a failure instead of a hang.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        worker.dispose();
        return threads;
    }

    @Test
    public void eachWorkerRunsItsTasksInOrderOnANewNamedThread() throws Exception {
        NewThreadScheduler scheduler = new NewThreadScheduler();
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        List<Thread> first = runIn(scheduler.createWorker(), order);
        // Only the thread of this second worker is checked, so its order list is a throwaway.
        List<Thread> second = runIn(scheduler.createWorker(), new ArrayList<>());
        assertEquals(List.of(0, 1, 2), order);
        Thread thread = first.get(0);
        assertTrue(thread.getName().startsWith("RxNewThreadScheduler-"));
        // Three copies of the first thread means all three tasks ran on that one thread.
        assertEquals(Collections.nCopies(3, thread), first);
        assertNotSame(Thread.currentThread(), thread);
        // A different thread for the second worker shows that each worker gets its own thread.
        assertNotSame(thread, second.get(0));
    }

    @Test
    public void priorityComesFromThePropertyClampedTo1To10() throws Exception {
        // Location of the compiled classes, so a separate loader can define NewThreadScheduler
        // again.
        URL classes = NewThreadScheduler.class.getProtectionDomain().getCodeSource().getLocation();
        // Pairs of property value and expected priority: unset gives 5, 15 is clamped to 10, 0 is
        // raised to 1, 7 is kept, and the non-numeric "x" falls back to 5.
        String[][] cases = {{null, "5"}, {"15", "10"}, {"0", "1"}, {"7", "7"}, {"x", "5"}};
        try {
            for (String[] c : cases) {
                if (c[0] == null) {
                    System.clearProperty("rx3.newthread-priority");
                } else {
                    System.setProperty("rx3.newthread-priority", c[0]);
                }
                // a fresh loader, as DEFAULT_FACTORY is built when the class is loaded
                try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, null)) {
                    // With a null parent the loader does not find the class through the test's own
                    // loader, so it defines it anew and its static setup reads the property just
                    // set.
                    ThreadFactory factory = (ThreadFactory) loader.loadClass("unnamed.NewThreadScheduler")
                            .getField("DEFAULT_FACTORY").get(null);
                    // The property value is the assertion message, so a failure names its case.
                    assertEquals(c[0], Integer.parseInt(c[1]), factory.newThread(Noop.instance).getPriority());
                }
            }
        } finally {
            // Clearing in finally keeps the property from leaking into other tests.
            System.clearProperty("rx3.newthread-priority");
        }
    }

    @Test
    public void disposingTasksCancelsThem() throws Exception {
        Scheduler.Worker worker = new NewThreadScheduler().createWorker();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch interrupted = new CountDownLatch(1);
        // This task sleeps for a long time, holding the worker's thread so the next task stays
        // queued.
        Disposable running = worker.execute(() -> {
            started.countDown();
            try {
                Thread.sleep(10_000);
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
        });
        AtomicBoolean ran = new AtomicBoolean();
        Disposable queued = worker.execute(() -> ran.set(true));
        // Waiting for the start ensures one task is running and the other is still queued when
        // both are disposed.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        queued.dispose();
        // Disposing the running task is expected to interrupt its thread, which the catch reports
        // through the interrupted latch.
        running.dispose();
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));
        CountDownLatch after = new CountDownLatch(1);
        // Tasks run in order, so once this later task runs, the disposed queued task has had its
        // turn; ran still being false shows it was skipped, and the worker still works after
        // disposals.
        worker.execute(after::countDown);
        assertTrue(after.await(5, TimeUnit.SECONDS));
        assertFalse(ran.get());
        worker.dispose();
    }

    @Test
    public void disposeBeforeAndAfterTheFutureIsSet() {
        // Covers both orders: a dispose before setFuture cancels the Future when it arrives, and a
        // dispose after setFuture cancels the Future already held.
        ScheduledRunnable early = new ScheduledRunnable(Noop.instance, true);
        early.dispose();
        // This FutureTask is never run; only its cancelled flag is read.
        FutureTask<Void> f1 = new FutureTask<>(Noop.instance, null);
        early.setFuture(f1);
        assertTrue(f1.isCancelled());

        ScheduledRunnable late = new ScheduledRunnable(Noop.instance, true);
        FutureTask<Void> f2 = new FutureTask<>(Noop.instance, null);
        late.setFuture(f2);
        assertEquals("ScheduledRunnable[Waiting]", late.toString());
        late.dispose();
        assertTrue(f2.isCancelled());
        assertEquals("ScheduledRunnable[Disposed]", late.toString());
    }

    @Test
    public void finishedTaskIsNotCancelledByDispose() {
        ScheduledRunnable task = new ScheduledRunnable(Noop.instance, true);
        FutureTask<Void> f = new FutureTask<>(Noop.instance, null);
        task.setFuture(f);
        // Running the no-op task to its end moves the task to Finished, after which dispose leaves
        // the Future uncancelled.
        task.run();
        task.dispose();
        assertFalse(f.isCancelled());
        assertEquals("ScheduledRunnable[Finished]", task.toString());
        FutureTask<Void> later = new FutureTask<>(Noop.instance, null);
        // A Future handed over after finishing leaves the state at Finished.
        task.setFuture(later);
        assertEquals("ScheduledRunnable[Finished]", task.toString());
    }

    @Test
    public void throwingTaskIsDisposedAndReported() {
        List<Throwable> errors = new ArrayList<>();
        // Captures errors passed to the logger; debug and warn calls are ignored.
        AppLog.logger = new AppLog.Logger() {
            public void debug(String tag, Object... values) { }
            public void warn(String tag, Object... values) { }
            public void error(Throwable t) {
                errors.add(t);
            }
        };
        RuntimeException boom = new RuntimeException("boom");
        ScheduledRunnable task = new ScheduledRunnable(() -> {
            throw boom;
        }, true);
        FutureTask<Void> f = new FutureTask<>(Noop.instance, null);
        task.setFuture(f);
        try {
            task.run();
            // Reached only if run returns normally, which fails the test.
            fail();
        } catch (RuntimeException e) {
            assertSame(boom, e);
        } finally {
            // The logger is set back to null even if the assertions above throw.
            AppLog.logger = null;
        }
        // The exception is expected to cancel the Future, mark the task Disposed and reach the
        // logger exactly once, as the same instance.
        assertTrue(f.isCancelled());
        assertEquals("ScheduledRunnable[Disposed]", task.toString());
        assertEquals(List.of(boom), errors);
    }
}
