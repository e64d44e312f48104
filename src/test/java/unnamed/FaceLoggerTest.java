/*
 * Checks that FaceLogger writes "YYFace-tag message" lines to a file only after
 * LivenessLogFile.install has switched it on. An error line is followed by its stack trace, and a
 * null tag leaves the bare prefix. The @After resets the static switches and the log file, so
 * later tests start with logging off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valdevia.liveness.detect.log.LivenessLogFile;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceLoggerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void switchOff() {
        FaceLogger.enabled = false;
        FaceLogger.fileLogEnabled = false;
        FaceLogger.logFile = null;
    }

    @Test
    public void taggedLinesReachTheLogFileOnlyWhenSwitchedOn() throws Exception {
        File file = new File(folder.getRoot(), "face/liveness.log");
        // Logged before install, so this line must not appear in the file.
        FaceLogger.INSTANCE.logDebug("MLKit", "dropped");
        LivenessLogFile.install(file);
        FaceLogger.INSTANCE.logDebug("MLKit", "-> process");
        FaceLogger.INSTANCE.logError("Cam", "open failed", new IllegalStateException("busy"));
        FaceLogger.INSTANCE.logDebug(null, "plain");

        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The error line continues with " Called: ", the exception and its stack trace, whose
        // first frame lies in this test class.
        assertTrue(text, text.startsWith("YYFace-MLKit -> process\nYYFace-Cam open failed\n"
                + " Called: java.lang.IllegalStateException: busy\n\tat unnamed.FaceLoggerTest."));
        // The trace ends with a blank line, followed by the untagged line.
        assertTrue(text, text.endsWith("\n\nYYFace plain\n"));
    }
}
