/*
 * Checks the facing step's per-frame checks and the tips it raises. Frames are built from a Face
 * with a box, an angle and eye values in a 480x640 image and are passed through
 * DetectManager.detect. The step reports a tip for each failed check and passes once it has
 * captured a face. The second test wires the step to a FaceDetectTask to check the whole sequence
 * of events the caller hears.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import com.google.mlkit.vision.face.Face;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacingRightTaskTest {
    /**
     * Centred in a 480x640 frame: 140 px on each side horizontally, and 220 px above and below.
     */
    static final Rect CENTRED = new Rect(140, 220, 340, 420);

    static TaskInput frame(float angleX, Float eyes, Rect box) {
        // Both eye values take eyes, which may be null; the frame is stamped with the current
        // time.
        return new TaskInput(new Face(box, angleX, 0f, 0f, eyes, eyes), System.currentTimeMillis(), 480, 640);
    }

    /** Starts the step as the detector does, after the head was last seen straight. */
    static FacingRightTask start(TipListener listener) {
        // Clears the shared result cache and gives FaceChecker a level frame first, so the head
        // checks have a previous pose to compare with.
        DetectManager.getInstance().cache().clear();
        FaceChecker.getInstance().isHeadStable(frame(0f, 1f, CENTRED).getFace());
        FacingRightTask step = new FacingRightTask(new DetectConfig());
        step.setListener(listener);
        step.onStart();
        return step;
    }

    @Test
    public void passesOnceAStraightOpenEyedCentredFaceIsCaptured() {
        List<Integer> tips = new ArrayList<>();
        FacingRightTask step = start((code, message) -> tips.add(code));
        DetectManager detector = DetectManager.getInstance();

        assertFalse(detector.detect(step, frame(25f, 1f, CENTRED)));               // head turned: shake
        assertFalse(detector.detect(step, frame(25f, null, CENTRED)));             // no eye values: closed
        assertFalse(detector.detect(step, frame(25f, 0.5f, CENTRED)));             // not above 0.5
        assertFalse(detector.detect(step, frame(25f, 0.9f, new Rect(0, 0, 100, 100))));
        // The four frames above each fail, with tips 8, 9, 9 and 2 in order, and no capture is
        // counted.
        assertEquals(List.of(8, 9, 9, 2), tips);
        assertEquals(0, step.getCallback().countOf(1, 1));

        // A frame that meets every check counts one capture but still returns false; the step
        // passes on a later frame.
        assertFalse(detector.detect(step, frame(25f, 0.9f, CENTRED)));             // starts, face captured
        assertEquals(1, step.getCallback().countOf(1, 1));
        // Once captured, even a frame that fails every check passes and raises no tip.
        assertTrue(detector.detect(step, frame(60f, 0f, new Rect(0, 0, 10, 10)))); // captured: no more checks
        assertEquals(List.of(8, 9, 9, 2), tips);
    }

    @Test
    public void aRunOfFramesEndsInItsTipsAndOneResult() {
        FaceDetectTaskTest.Recorder recorder = new FaceDetectTaskTest.Recorder();
        FaceDetectTask run = FaceDetectTaskTest.newTask(recorder, ResetLogCallback.INSTANCE);
        FacingRightTask step = start(run);
        DetectManager detector = DetectManager.getInstance();
        run.onDetectStart(1);
        FaceDetectTaskTest.idle(0);

        detector.detect(step, frame(30f, 1f, CENTRED));
        detector.detect(step, frame(30f, 0.1f, CENTRED));
        detector.detect(step, frame(30f, 1f, new Rect(0, 0, 100, 100)));
        // Tip 8 shows at once, tip 9 is held and then replaced by tip 2, which shows when the 400
        // ms window ends.
        FaceDetectTaskTest.idle(400);
        assertFalse(detector.detect(step, frame(30f, 1f, CENTRED)));
        assertTrue(detector.detect(step, frame(30f, 1f, CENTRED)));
        step.onFinish(true);
        run.onDetectSuccess(1);
        run.onDetectSuccess(100);
        FaceDetectTaskTest.idle(0);

        // Success of type 1 only moves progress to 80; the single result, progress 100 and success
        // follow the type 100 success.
        assertEquals(List.of("start:1", "tip:8", "tip:2", "progress:80", "result:1", "progress:100", "success:100"),
                recorder.events);
    }
}
