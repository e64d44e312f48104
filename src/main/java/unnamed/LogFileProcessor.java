package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

/**
 * Readies crash logs for sending: logs written at a crash ("c") become pending ("p"); at most
 * MAX_PENDING pending logs are kept (newest) and none older than MAX_AGE_MS.
 */
public class LogFileProcessor {
    static final int MAX_PENDING = 20;
    static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    static File dir(Context context, String name) {
        File dir = new File(CrashLogHelper.getFilePath(context, name));
        dir.mkdirs();
        return dir;
    }

    static File[] files(File dir) {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        return files;
    }

    public static void processStoredLogs(Context context) {
        File pending = dir(context, "p");
        for (File log : files(dir(context, "c"))) {
            log.renameTo(new File(pending, log.getName()));
        }
    }

    public static void processPendingLogs(Context context) {
        File[] logs = files(dir(context, "p"));
        for (int i = 0; i < logs.length - MAX_PENDING; i++) {
            logs[i].delete();
        }
    }

    public static void processExpiredLogs(Context context) {
        long now = System.currentTimeMillis();
        for (File log : files(dir(context, "p"))) {
            if (now - log.lastModified() > MAX_AGE_MS) {
                log.delete();
            }
        }
    }
}
