/*
 * Covers the app's logs, crash capture and upload, and native library loading, each driven through
 * the real start-up path. The log test reads files the app writes under its files directory at
 * start, then steers FileLogger into a temporary folder to check its line format and its size
 * limit. The crash test points the app at a loopback HTTP server, launches it, crashes a thread,
 * and starts the app again to see the stored crash sent and its work directories emptied. A second
 * crash inside the same minute is then not sent. The native test puts a real shared object from
 * the running JDK into a zip posing as the APK, so the loader has to re-link it from there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.valdevia.activity.AppStartTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tinker.service.SampleResultService;

@RunWith(RobolectricTestRunner.class)
public class LogsCrashNativeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void logsAreSwitchedOnAtStartAndFileLoggerRestartsPastItsLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ErrorReporter.report(new IllegalStateException("at start"));
        // ErrorReporter appends to log/app.log under the files directory, writing the exception's
        // toString.
        assertTrue(read(new File(app.getFilesDir(), "log/app.log")).contains("java.lang.IllegalStateException: at start"));
        FaceLogger.INSTANCE.logDebug("T", "m");
        // FaceLogger writes "YYFace-" plus the tag, a space and the message, ending in a newline.
        assertEquals("YYFace-T m\n", read(new File(app.getFilesDir(), "log/liveness.log")));

        File dir = new File(folder.getRoot(), "logs");
        // An empty file name makes log a no-op; not even the directory is created.
        FileLogger.configure(dir.getPath(), "", "P");
        FileLogger.log("dropped");
        assertFalse(dir.exists());
        FileLogger.configure(dir.getPath(), "f.log", "P");
        FileLogger.log("a");
        FileLogger.appendLines(Arrays.asList("x", "y"));
        File file = new File(dir, "f.log");
        // Each line starts with the prefix and ", ". appendLines joins its whole list onto a
        // single line with ", ".
        assertEquals("P, a\nP, x, y\n", read(file));
        // Sized so this line overruns the limit. Afterwards the file holds only "P, " (3 bytes),
        // the 51190 characters and a newline; the earlier lines are gone.
        char[] big = new char[51190];
        Arrays.fill(big, 'z');
        FileLogger.log(new String(big));
        assertEquals(3 + 51190 + 1, file.length());
    }

    /**
     * Runs the throw on a new thread and joins it, so the default uncaught handler has finished
     * before this returns.
     */
    private static void crashOnAThread(RuntimeException crash) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();
    }

    @Test
    public void aCrashIsCaughtByTheHandlerSetAtStartAndSentByTheNextStartOnceAMinute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<String> sent = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port. Each body posted to the crash path is queued so
        // the test can wait on it.
        HttpServer server = HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/log/crash", ex -> {
            sent.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        // commit rather than apply writes the host before launch reads it.
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit()
                .putString("server_host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        AppStartTest.launch();
        assertSame(app, TinkerManager.getApplicationLike().getApplication());

        List<Throwable> heard = new ArrayList<>();
        CrashListener listener = (thread, t) -> heard.add(t);
        // The list is public and static and survives across tests, so it is emptied first. Adding
        // the same listener twice plus a null still leaves exactly one entry.
        CrashLogHelper.listeners.clear();
        CrashLogHelper.addListener(listener);
        CrashLogHelper.addListener(listener);
        CrashLogHelper.addListener(null);
        assertEquals(1, CrashLogHelper.getListeners().size());
        IllegalStateException crash = new IllegalStateException("boom");
        crashOnAThread(crash);
        // The listener heard this crash exactly once, from the handler that launch installed.
        assertEquals(Arrays.asList(crash), heard);

        // The app starts again (a new process, so no run was made in the last minute): it sends the
        // log; patching and the handler stay as they were installed.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Zero makes the once-a-minute check pass for this start, as a fresh process would.
        CrashLogHelper.lastRunTime = 0;
        app.onCreate();
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        // The second onCreate installed neither patching nor the handler again: one install in
        // total, and the handler unchanged.
        assertEquals(1, TinkerInstaller.installCount);
        assertEquals(SampleResultService.class, TinkerInstaller.resultServiceClass);
        // Sending is asynchronous, so wait up to ten seconds for the body.
        String body = sent.poll(10, TimeUnit.SECONDS);
        assertTrue(body, body.contains("java.lang.IllegalStateException: boom"));
        File a = new File(app.getFilesDir(), "a");
        // Polls for up to 5 s (500 × 10 ms) until the p and d directories under files/a are both
        // empty, as they become once the send is done.
        for (int i = 0; i < 500 && new File(a, "p").list().length + new File(a, "d").list().length > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, new File(a, "p").list().length + new File(a, "d").list().length);

        crashOnAThread(crash);
        CrashLogHelper.scheduleTasks(app);
        // A crash within the same minute is not sent within 300 ms; after the server stops it is
        // still held as one file in the c directory.
        assertEquals(null, sent.poll(300, TimeUnit.MILLISECONDS));
        server.stop(0);
        assertEquals(1, new File(a, "c").list().length);
    }

    @Test
    public void stackFiltersMatchPackageFramesButNeverTheCrashHandler() {
        String[] pkgs = {"com.x"};
        // A frame from a listed package matches; a frame from any other package does not.
        assertTrue(CrashLogHelper.checkStackTrace(pkgs, "java.lang.Error\n\tat com.x.Foo.bar(Foo.java:10)\n"));
        assertFalse(CrashLogHelper.checkStackTrace(pkgs, "java.lang.Error\n\tat com.y.Foo.bar(Foo.java:10)"));
        // Any frame whose method is uncaughtException rules the trace out, even when package
        // frames are present.
        assertFalse(CrashLogHelper.checkStackTrace(pkgs,
                "java.lang.Error\n\tat com.x.Foo.bar(Foo.java:10)\n\tat com.x.H.uncaughtException(H.java:3)"));
        // A null package list never matches.
        assertFalse(CrashLogHelper.checkStackTrace(null, "at com.x.Foo.bar(Foo.java:10)"));
    }

    @Test
    public void aLibraryMissingFromThePathIsReLinkedFromTheApkAndListenersHear() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A real ELF file from the running JDK stands in for the native library; its dependency
        // list includes libc.so.6.
        File lib = new File(System.getProperty("java.home"), "lib/libsyslookup.so");
        try (SharedObjectReader reader = new SharedObjectReader(lib)) {
            assertTrue(reader.readDependencies().contains("libc.so.6"));
        }
        File apk = folder.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Stored under lib/<first supported ABI>/libsecdemo.so, the path the loader searches
            // inside the APK.
            zip.putNextEntry(new ZipEntry("lib/" + new DefaultNativeLoader().supportedAbis()[0] + "/libsecdemo.so"));
            zip.write(Files.readAllBytes(lib.toPath()));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        List<String> log = new ArrayList<>();
        NativeLibLoader loader = new NativeLibLoader() {
            @Override
            public void logMessage(String message) {
                log.add(message);
            }
        };
        // The library is not on the system path, so it is extracted from the APK into the app's
        // private lib directory and loaded from there. The message logs the re-link with a null
        // version.
        loader.loadLibrary(app, "secdemo");
        assertTrue(loader.loadedLibraries.contains("secdemo"));
        assertTrue(log.toString(), log.contains("secdemo (null) was re-linked!"));
        assertTrue(new File(app.getDir("lib", 0), "libsecdemo.so").exists());

        BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        NativeLinker.LoadListener listener = new NativeLinker.LoadListener() {
            public void onSuccess() { heard.add("ok"); }
            public void onFailure(Throwable t) { heard.add(t); }
        };
        // The listener variant reports asynchronously: a library that loads gives onSuccess, an
        // unknown name gives onFailure with a LinkerException.
        loader.loadLibraryWithListener(app, "secdemo", null, listener);
        assertEquals("ok", heard.poll(10, TimeUnit.SECONDS));
        loader.loadLibraryWithListener(app, "nosuchlib", null, listener);
        assertTrue(heard.poll(10, TimeUnit.SECONDS) instanceof LinkerException);
    }
}
