/*
 * Tests ProcessUtils under Robolectric. The process name is expected to equal the package name,
 * and the main-process check compares the process name with the package. The running-process check
 * reads the ActivityManager list and compares names and pids with the current process. The static
 * caches are reset before each test so results from one test don't carry into the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;
import java.util.Arrays;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessUtilsTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forget() {
        // Clears both cached statics so each test computes the process name and main-process flag
        // afresh.
        ProcessUtils.processName = "";
        ProcessUtils.isMainProcess = null;
    }

    @Test
    public void processNameIsThePackage() {
        assertEquals(app.getPackageName(), ProcessUtils.getProcessName(app));
    }

    @Test
    public void mainProcessIsNamedLikeThePackage() {
        assertTrue(ProcessUtils.checkMainProcess(app));
        // The cached flag must be cleared, or the next call would reuse the true result instead of
        // judging the forced ":push" name.
        ProcessUtils.isMainProcess = null;
        ProcessUtils.processName = app.getPackageName() + ":push";
        assertFalse(ProcessUtils.checkMainProcess(app));
    }

    @Test
    public void runningProcessListDecidesByThePidOfTheFirstMatch() {
        String pkg = app.getPackageName();
        int pid = Process.myPid();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // An entry with the package name and the current pid exists here, yet the result is false,
        // because an earlier package entry carries pid + 1. The second list shows that names match
        // ignoring case, and the third that a pid match alone under another name is not enough.
        shadowOf(am).setProcesses(Arrays.asList(info("x", pid), info(pkg, pid + 1), info(pkg, pid)));
        assertFalse(ProcessUtils.checkRunningProcess(app, pkg));
        shadowOf(am).setProcesses(Arrays.asList(info("x", pid + 1), info(pkg.toUpperCase(), pid)));
        assertTrue(ProcessUtils.checkRunningProcess(app, pkg));
        shadowOf(am).setProcesses(Arrays.asList(info("x", pid)));
        assertFalse(ProcessUtils.checkRunningProcess(app, pkg));
    }

    /**
     * Builds a process entry with only its name and pid set, the two fields the checks read.
     */
    static ActivityManager.RunningAppProcessInfo info(String name, int pid) {
        ActivityManager.RunningAppProcessInfo i = new ActivityManager.RunningAppProcessInfo();
        i.processName = name;
        i.pid = pid;
        return i;
    }
}
