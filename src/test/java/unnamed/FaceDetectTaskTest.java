/*
 * Checks how FaceDetectTask relays detector events to a DetectCallback. Tips pass at most once per
 * 400 ms window, and a held tip shows when the window ends. Failure codes are rewritten from the
 * last tip code. Only the first success or failure reaches the caller and the finish callback.
 * Robolectric's main looper only runs when the test idles it, so posted events are recorded after
 * each idle call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectTaskTest {
    /** Writes down what the caller hears, as "event:values". */
    static class Recorder implements DetectCallback {
        final List<String> events = new ArrayList<>();

        @Override public void onResult(List<DetectionResult> results) {
            // Adds "off main " when a result arrives on another thread, so an assertion on the
            // event list shows which thread delivered it.
            events.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off main ") + "result:" + results.size());
        }
        @Override public void onTip(int errorCode, String message) { events.add("tip:" + errorCode); }
        @Override public void onDetectStart(int taskType) { events.add("start:" + taskType); }
        @Override public void onDetectSuccess(int taskType) { events.add("success:" + taskType); }
        @Override public void onDetectFailed(int taskType, int errorCode) { events.add("failed:" + taskType + "," + errorCode); }
        @Override public void onRetryStart(int tryTimes) { events.add("retry:" + tryTimes); }
        @Override public void onProgressChange(int progress) { events.add("progress:" + progress); }
    }

    /**
     * Builds a task with a default DetectConfig; onFinish is the callback the task invokes when it
     * ends.
     */
    static FaceDetectTask newTask(Recorder recorder, ZeroArgFunction<Unit> onFinish) {
        return new FaceDetectTask(RuntimeEnvironment.getApplication(), new DetectConfig(), recorder, onFinish);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void tipsAreRelayedAtMostOncePer400msAndTheHeldOneShowsAfter() {
        Recorder recorder = new Recorder();
        FaceDetectTask task = newTask(recorder, ResetLogCallback.INSTANCE);
        task.onTip(5, "a");
        task.onTip(5, "a");   // the same code again: dropped
        task.onTip(6, "b");   // within the window: held
        task.onTip(7, "c");   // replaces the held one
        // idle(0) runs only work that is already due, so the held tip 7 is not shown yet.
        idle(0);
        assertEquals(List.of("tip:5"), recorder.events);
        // After the 400 ms window the held tip 7 is shown.
        idle(400);
        task.onTip(-1, "d");  // a silent code skips the window
        idle(0);
        assertEquals(List.of("tip:5", "tip:7", "tip:-1"), recorder.events);
    }

    /** The detector engine's failure, from its own thread, with the last tip not yet shown. */
    @Test
    public void failureCodesAreRefinedFromTheLastTipAndArriveAfterItOnTheMainThread() throws Exception {
        // Each row gives the last tip code, the engine's failure code and the code the caller
        // should get; for example tip 10 with 41007 gives 41009, while tip 5 with 500 leaves 500
        // as it is.
        int[][] table = {
            {10, 41007, 41009}, {6, 41007, 41005}, {9, 1103, 41005}, {1, 41007, 1101}, {5, 1103, 1102},
            {2, 41007, 41008}, {12, 1103, 1104}, {3, 41007, 41007}, {5, 500, 500},
        };
        for (int[] row : table) {
            Recorder recorder = new Recorder();
            FaceDetectTask task = newTask(recorder, ResetLogCallback.INSTANCE);
            task.onTip(row[0], null);
            // The failure comes from another thread and is joined before idling, so everything it
            // posted is already queued.
            Thread engine = new Thread(() -> task.onDetectFailed(4, row[1]));
            engine.start();
            engine.join();
            idle(0);
            // The refined failure arrives after the tip, an empty result and progress 0, all on
            // the main thread, since no entry carries the "off main" prefix.
            assertEquals(List.of("tip:" + row[0], "result:0", "progress:0", "failed:4," + row[2]), recorder.events);
        }
    }

    @Test
    public void onlyTheFirstTerminalEventReachesTheCaller() {
        // A one-element array serves as a counter the lambda can change.
        int[] finishes = {0};
        Recorder recorder = new Recorder();
        FaceDetectTask task = newTask(recorder, () -> { finishes[0]++; return Unit.INSTANCE; });
        task.onDetectFailed(1, 41007);
        task.onDetectFailed(1, 1103);
        task.onDetectSuccess(100);
        idle(0);
        // Only the first failure counts: the later failure and success are dropped, and onFinish
        // runs once.
        assertEquals(1, finishes[0]);
        assertEquals(List.of("result:0", "progress:0", "failed:1,41007"), recorder.events);

        recorder = new Recorder();
        task = newTask(recorder, ResetLogCallback.INSTANCE);
        task.onDetectSuccess(100);
        task.onDetectSuccess(100);
        task.onDetectFailed(1, 41007);
        idle(0);
        // A success reports as many results as the DetectManager cache holds, then progress 100
        // and success; the repeated success and the later failure are dropped.
        assertEquals(List.of("result:" + DetectManager.getInstance().cache().results().size(),
                "progress:100", "success:100"), recorder.events);
    }
}
