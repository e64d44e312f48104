/*
 * Finds the current process name and whether it is the app's main process, and caches both in
 * static fields. getProcessName tries three sources in turn and stops at the first non-empty name:
 * Application.getProcessName on API 28 and up, a reflective call to
 * ActivityThread.currentProcessName, and the first line of /proc/<pid>/cmdline. checkMainProcess
 * compares that name with the package name, ignoring case. When every source fails, it checks the
 * running-process list instead.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;

public class ProcessUtils {
    public static Boolean isMainProcess;
    public static String processName;

    public static String readActivityThreadName() {
        String name = null;
        try {
            // Any failure, such as a missing class or method or denied access, is swallowed and
            // yields null.
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader()).getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            Object result = declaredMethod.invoke(null, new Object[0]);
            if (result instanceof String) {
                name = (String) result;
            }

        } catch (Throwable e) {
        }

        return name;
    }

    @Nullable
    public static String getApplicationProcessName() {
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        return name;
    }

    @Nullable
    public static String readProcCmdline() {
        String name = null;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            // cmdline ends in NUL bytes, and trim removes them because they sort below space. An
            // empty file makes readLine return null, and the resulting exception is caught,
            // leaving null.
            File file = new File("/proc/" + Process.myPid() + "/cmdline");
            reader = new FileReader(file);
            bufferedReader = new BufferedReader(reader);
            name = bufferedReader.readLine().trim();
        } catch (Throwable e) {

        }
        // Closing the BufferedReader also closes the FileReader it wraps.
        try {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        } catch (IOException e) {
            // do nothing
        }
        return name;
    }

    public static String getProcessName(Context context) {
        // Only a non-empty name is reused, so a failed lookup is retried on the next call.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getApplicationProcessName();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = readActivityThreadName();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = readProcCmdline();
        return processName;
    }


    public static boolean checkMainProcess(Application app) {
        // Null means not yet computed; once set, the answer is cached for the life of the process.
        if (null == isMainProcess) {
            String packageName = app.getPackageName();
            String processName = getProcessName(app);
            if (processName != null) {
                isMainProcess = processName.equalsIgnoreCase(packageName);
            } else {
                isMainProcess = checkRunningProcess(app, packageName);
            }
        }
        return isMainProcess;
    }

    public static boolean checkRunningProcess(Application app, String packageName) {
        int myProcessId = Process.myPid();
        // Stops at the first entry named like the package and returns true only if its pid is
        // ours. If the main process has pid 100 and this one has 200, the result is false.
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = ((ActivityManager) app.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().iterator();
        while (true) {
            if (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                if (processInfo.processName.equalsIgnoreCase(packageName)) {
                    if (processInfo.pid == myProcessId) {
                        return true;
                    }
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
