package unnamed;

import android.content.Context;

import java.io.File;

/** Deletes the crash logs that were sent. */
public class LogCleaner {

    public static void clean(Context context) {
        for (File log : LogFileProcessor.files(LogFileProcessor.dir(context, "d"))) {
            log.delete();
        }
    }
}
