/*
 * Tests the Looper-backed schedulers under Robolectric. Work is posted into the target looper's
 * message queue and runs only when that looper processes it, in submission order. Messages are
 * asynchronous only when requested, and the main scheduler's are. Disposing a task or a whole
 * worker is expected to drop its pending work without touching another worker's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SchedulersTest {

    /**
     * Reads the queue's private mMessages field by reflection to get the first pending message.
     * This lets a test check the flag of what a worker just posted to an otherwise empty queue.
     */
    private static Message head() {
        return ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
    }

    @Test
    public void mainWorkerRunsOnTheMainLooperInAsyncMessagesInOrder() {
        List<String> ran = new ArrayList<>();
        Scheduler.Worker worker = Schedulers.getMainScheduler().createWorker();
        worker.execute(() -> ran.add("a"));
        assertTrue(head().isAsynchronous());
        worker.execute(() -> ran.add("b"));
        // Nothing has run before the looper is idled, so execute only posts.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a", "b"), ran);
    }

    @Test
    public void handlerSchedulerRunsOnItsLooperAndIsAsyncOnlyWhenAsked() throws Exception {
        // Passing false is expected to post ordinary, non-asynchronous messages.
        Schedulers.newScheduler(Looper.getMainLooper(), false).createWorker().execute(Noop.instance);
        assertFalse(head().isAsynchronous());

        // A real HandlerThread has its own looper thread, and the latch waits for the task to run
        // there.
        HandlerThread thread = new HandlerThread("bg");
        thread.start();
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Schedulers.createHandlerScheduler(thread.getLooper(), true).createWorker().execute(() -> {
            ranOn.set(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertSame(thread, ranOn.get());
        // Quitting ends the looper thread so it does not outlive the test.
        thread.quit();
    }

    @Test
    public void disposedWorkDoesNotRun() {
        List<String> ran = new ArrayList<>();
        Scheduler.Worker worker = Schedulers.getMainScheduler().createWorker();
        Scheduler.Worker other = Schedulers.getMainScheduler().createWorker();
        // Disposing the returned handle drops "a". Disposing the worker drops "b" and refuses the
        // later "d", while "c" from the other worker still runs.
        worker.execute(() -> ran.add("a")).dispose();
        worker.execute(() -> ran.add("b"));
        other.execute(() -> ran.add("c"));
        worker.dispose();
        worker.execute(() -> ran.add("d"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("c"), ran);
    }
}
