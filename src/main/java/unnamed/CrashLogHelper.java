/*
 * Static helpers for a crash-log component: string settings kept in a private SharedPreferences
 * file, paths under an "a" folder in the app files dir, a deduplicated listener list guarded by
 * the main Looper's monitor, a throttled background pass over stored logs, and tests on stack
 * trace text. scheduleTasks runs at most once per minute. On TaskExecutor it processes stored,
 * pending and expired logs, then sends, then cleans, in that order. checkStackTrace rejects any
 * trace with an uncaughtException frame, then accepts it if some frame belongs to one of the given
 * packages.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.RejectedExecutionException;

public class CrashLogHelper {
    public static final String keyFirst = "j";
    public static final String keySecond = "b";
    public static final String keyThird = "c";
    public static final String keyFourth = "d";
    public static final String fileDirSuffix = "/a/";
    public static final String keyFifth = "e";
    public static final String keySixth = "f";

    /**
     * Starts at zero, so the first scheduleTasks call always passes the one-minute check.
     */
    public static long lastRunTime; //上次执行异步任务的时间
    public static Vector<CrashListener> listeners = new Vector<CrashListener>(); //监听者

    public static String getPrefString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("AMSKLG_CFG", Context.MODE_PRIVATE);
        // Returns the empty string when the key is absent.
        return sp.getString(key, "");
    }

    public static void removePref(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("AMSKLG_CFG", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        // apply commits to memory at once and writes to disk asynchronously, so a read right after
        // already sees the removal.
        edit.apply();
    }

    @TargetApi(9)
    public static void putPref(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("AMSKLG_CFG", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static String getFilePath(Context context, String path) {
        // For example, path x gives <filesDir>/a/x.
        return context.getFilesDir().getAbsolutePath() + fileDirSuffix + path;
    }

    public static void addListener(CrashListener listener) {
        try {
            // The main Looper object serves only as a shared lock; a null listener or one already
            // in the list is ignored.
            synchronized (Looper.getMainLooper()) {
                if (listener == null) {
                    return;
                }
                if (listeners.contains(listener)) {
                    return;
                }
                listeners.add(listener);
            }
        } catch (Throwable t) {

        }
    }

    public static List<CrashListener> getListeners() {
        try {
            synchronized (Looper.getMainLooper()) {
                // Returns the live Vector rather than a copy, so callers see later additions.
                return listeners;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return listeners;
        }
    }

    public static void scheduleTasks(final Context context) {
        try {
            long cur = System.currentTimeMillis();
            // A call within 60000 ms of the last submission does nothing. lastRunTime is set
            // before the task runs, so a failing task still blocks reruns for a minute.
            if (cur - lastRunTime < 60000) { //1分钟内只执行一次
                return;
            }
            lastRunTime = System.currentTimeMillis();

            TaskExecutor.getInstance().submit(new BackgroundTask() {
                @Override
                public final void runTask() {
                    try {
                        // The three processing steps prepare the stored logs before LogSender
                        // runs, and LogCleaner comes last, after the send.
                        LogFileProcessor.processStoredLogs(context);
                        LogFileProcessor.processPendingLogs(context);
                        LogFileProcessor.processExpiredLogs(context);

                        LogSender.send(context);
                        LogCleaner.clean(context);
                    } catch (RejectedExecutionException e) {
                        // 忽略异常
                    } catch (Throwable t) {
                        // Any other failure is reported under the tags Lg and proL and then
                        // swallowed.
                        ErrorReporter.logError(t, "Lg", "proL");
                    }
                }
            });

        } catch (Throwable t) {
            ErrorReporter.logError(t, "Lg", "proL");
        }
    }

    public static boolean matchesStackLine(String[] actualPackageNames, String stackTraceLine) {
        try {
            if (actualPackageNames != null && stackTraceLine != null) {
                for (String p : actualPackageNames) {
                    // A line matches when, after trimming, it starts with "at ", contains a
                    // package name followed by a dot, ends with ")" and does not name
                    // uncaughtException; e.g. "at com.foo.Bar.run(Bar.java:10)" matches package
                    // com.foo.
                    stackTraceLine = stackTraceLine.trim();
                    if (stackTraceLine.startsWith("at ") && stackTraceLine.contains(p + ".") && stackTraceLine.endsWith(")") && !stackTraceLine.contains("uncaughtException")) {
                        return true;
                    }
                }
                // An empty package array gives false.
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkStackTrace(String[] actualPackageNames, String stackTraceStr) {
        try {
            if (actualPackageNames != null) {
                if (stackTraceStr != null) {
                    String[] stacks = stackTraceStr.split("\n");
                    boolean lastStackIsUncaughtException = true;
                    for (String s : stacks) {
                        s = s.trim();
                        // First pass: any frame naming uncaughtException rejects the whole trace,
                        // even if other frames belong to a listed package.
                        lastStackIsUncaughtException = !TextUtils.isEmpty(s) && s.startsWith("at ") && s.contains("uncaughtException");
                        if (lastStackIsUncaughtException) {
                            return false;
                        }
                    }

                    // Second pass: returns true at the first frame that matches one of the
                    // packages.
                    for (String stack : stacks) {
                        stack = stack.trim();
                        boolean match = matchesStackLine(actualPackageNames, stack);
                        if (match) {
                            return true;
                        }
                    }

                    return false;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // A null package array, a null trace, or any thrown error gives false.
        return false;
    }
}
