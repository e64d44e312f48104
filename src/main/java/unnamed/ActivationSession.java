/*
 * A process-wide singleton for the activation SDK. It holds a start time, a state number, a
 * thread-safe map of parameters gathered for the report, and a storage path under the app's files
 * folder. The storage is built on first use, and the state changes are logged under the
 * "ActivationSession" tag.
 */
package unnamed;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The activation SDK's session: its storage root (under the app's files), its log, its state and
 * the parameters gathered for its report. The session starts when it is first used.
 */
public class ActivationSession {
    private static final ActivationSession INSTANCE = new ActivationSession();

    /**
     * Taken once, when the class builds its single instance.
     */
    public long startTime = System.currentTimeMillis();
    /**
     * Volatile, so a state set on one thread is seen by readers on other threads.
     */
    public volatile int state;
    /**
     * A ConcurrentHashMap refuses null keys and values, so addParams throws on a map that holds
     * any.
     */
    public final Map<String, String> params = new ConcurrentHashMap<>();
    private Storage storage;

    public static ActivationSession getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so only one Storage is ever built.
     */
    public synchronized Storage getStorage() {
        if (storage == null) {
            Context app = AMapAppGlobal.getApplication();
            // Only the path is kept; the folder itself is not created here.
            storage = new Storage(new File(app.getFilesDir(), "activation").getAbsolutePath());
        }
        return storage;
    }

    public void log(String msg) {
        AppLog.logDebug("ActivationSession", msg);
    }

    /** Records the SDK state (4: the downloaded mode could not be unpacked). */
    public void updateState(int state) {
        this.state = state;
        log("state " + state);
    }

    public void addParams(Map<String, String> params) {
        // Keys that already exist take the new values.
        this.params.putAll(params);
    }

    /** Where the session keeps its files. */
    public static class Storage {
        private final String basePath;

        public Storage(String basePath) {
            this.basePath = basePath;
        }

        public String getBasePath() {
            return basePath;
        }
    }
}
