/*
 * Installs a process-wide AppLog sink and then turns logging on. Debug and warning lines go to
 * Android's log, and errors go to both Android's log and FileLogger. FileLogger is configured with
 * a "log" directory under the app's files dir, the name "app.log" and the process id.
 * LivenessLogFile gets a liveness.log file in that same directory.
 */
package unnamed;

import android.app.Application;
import android.util.Log;

import com.valdevia.liveness.detect.log.LivenessLogFile;

import java.io.File;

/**
 * Prepares the process: the app's log goes to Android's log from here on, its errors also to the
 * log file, and the face-liveness log to its own file.
 */
public class StartupHelper {

    public static void prepare(Application app) {
        AppLog.logger = new AppLog.Logger() {
            @Override
            public void debug(String tag, Object... values) {
                Log.d(tag, join(values));
            }

            @Override
            public void warn(String tag, Object... values) {
                Log.w(tag, join(values));
            }

            @Override
            public void error(Throwable t) {
                Log.e("App", String.valueOf(t), t);
                FileLogger.logThrowable(t);
            }
        };
        AppLog.enabled = true;
        File logDir = new File(app.getFilesDir(), "log");
        FileLogger.configure(logDir.getPath(), "app.log", String.valueOf(android.os.Process.myPid()));
        LivenessLogFile.install(new File(logDir, "liveness.log"));
    }

    /**
     * Joins values with single spaces: join("a", 1, null) gives "a 1 null". A leading value that
     * prints as "" adds no space, so join("", "b") gives "b".
     */
    static String join(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(value);
        }
        return sb.toString();
    }
}
