/*
 * Tests the download paths against a local HttpServer: SecurityFileUtils config and mode downloads
 * checked by MD5, CroConfigLoader retries, ActivationTracker event reports and OuidSdk setup. The
 * server serves bytes from files by request path and answers the report path with "{}", queuing
 * each posted body in events. Every 200 response is counted in hits. Before each test the app's
 * "server_host" preference is pointed at the server and the activation storage is deleted, so no
 * saved copy from an earlier test is reused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SecurityDownloadsTest {
    private HttpServer server;
    private String base;
    /**
     * Response bodies by request path; unknown paths get a 404.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Holds responses for paths starting with "/slow" halfway through their body until it is
     * counted down.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Callback outcomes as "ok:..." or "error:...", read in order by next().
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void serve() throws Exception {
        // Port 0 picks a free loopback port, which is read back to build base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = path.equals("/api/v1/log/report") ? "{}".getBytes() : files.get(path);
            if (body == null) {
                // A length of -1 sends no body, so a missing file is a bare 404.
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            if (path.equals("/api/v1/log/report")) {
                events.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // Every 200 is counted, including report posts, so tests that check hits must not
            // trigger reports.
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                // Half the body is sent and flushed first, so the client already holds part of the
                // file. For "0123456789", "01234" goes out, and on "/slow" paths "56789" waits for
                // release.
                out.write(body, 0, body.length / 2);
                out.flush();
                if (path.startsWith("/slow")) {
                    // Bounded, so a test that never releases cannot hold a server thread for more
                    // than 10 s.
                    release.await(10, TimeUnit.SECONDS);
                }
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // A cached pool lets other requests be served while a "/slow" request is held.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        RuntimeEnvironment.getApplication().getSharedPreferences("app_env", Context.MODE_PRIVATE)
                .edit().putString("server_host", base).commit();
        FileIoUtils.deleteDir(ActivationSession.getInstance().getStorage().getBasePath());
    }

    @After
    public void stop() {
        // Releasing before stopping lets any held handler finish its write.
        release.countDown();
        server.stop(0);
    }

    private final SecurityFileUtils.ResultCallback securityCallback = new SecurityFileUtils.ResultCallback() {
        public void onSuccess(String content) { results.add("ok:" + content); }
        public void onError(String error) { results.add("error:" + error); }
    };
    private final CroConfigLoader.ConfigCallback croCallback = new CroConfigLoader.ConfigCallback() {
        public void onSuccess(String config) { results.add("ok:" + config); }
        public void onFailure(String error) { results.add("error:" + error); }
    };

    private String next() throws InterruptedException {
        // Waits up to 10 s for the next callback; a timeout gives null, which then fails the
        // equality check.
        return results.poll(10, TimeUnit.SECONDS);
    }

    private static String md5(String text) {
        // Hashes the UTF-8 bytes, the same bytes the server sends for these texts.
        return Md5Utils.md5OfBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void configIsDownloadedVerifiedAndThenServedFromItsCopy() throws Exception {
        SecurityFileUtils security = SecurityFileUtils.getInstance();
        files.put("/config", "{\"securityEnable\":1}".getBytes());
        security.getConfig(base + "/config", md5("{\"securityEnable\":1}"), securityCallback);
        assertEquals("ok:{\"securityEnable\":1}", next());
        // Asking again with the same MD5 is answered without a request, as hits staying at 1
        // shows.
        security.getConfig(base + "/config", md5("{\"securityEnable\":1}"), securityCallback);
        assertEquals("ok:{\"securityEnable\":1}", next());
        assertEquals(1, hits.get());
        assertEquals(md5("{\"securityEnable\":1}"), security.readConfigContent());

        // An expected MD5 that differs from the file's yields the mismatch error.
        security.getConfig(base + "/config", md5("other"), securityCallback);
        assertEquals("error:md5 not matched!", next());
        // The callback comes before the mismatched file is deleted.
        for (int i = 0; i < 500 && security.getConfigTempFile().exists(); i++) {
            Thread.sleep(10);
        }
        // After up to 500 polls of 10 ms each, the mismatched temporary file must be gone.
        assertFalse(security.getConfigTempFile().exists());
    }

    @Test
    public void modeZipIsUnpackedIntoTheDecoDirectory() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // A zip holding one entry in a subfolder; the expected MD5 covers the whole zip's bytes.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("rules/a.txt"));
            out.write("rule".getBytes());
        }
        files.put("/mode", zip.toByteArray());
        SecurityFileUtils security = SecurityFileUtils.getInstance();
        security.getMode(base + "/mode", Md5Utils.md5OfBytes(zip.toByteArray()), securityCallback);
        String deco = security.getSecurityDecoPath();
        // Success reports the deco directory; the entry must be extracted under it with its folder
        // kept, and the temporary directory removed.
        assertEquals("ok:" + deco, next());
        assertEquals("rule", FileIoUtils.readFile(deco + "/rules/a.txt"));
        assertFalse(new File(security.getSecurityDecoTempPath()).exists());
    }

    @Test
    public void aSecondCallKeepsTheRunningDownloadsFile() throws Exception {
        SecurityFileUtils security = SecurityFileUtils.getInstance();
        files.put("/slow", "0123456789".getBytes());
        security.getConfig(base + "/slow", md5("0123456789"), securityCallback);
        // Waits until the first half has reached the temporary file, so the second call arrives
        // mid-download.
        for (int i = 0; i < 500 && security.getConfigTempFile().length() == 0; i++) {
            Thread.sleep(10);
        }
        security.getConfig(base + "/slow", md5("0123456789"), securityCallback);
        release.countDown();
        assertEquals("ok:0123456789", next());
        // Exactly one result arrives: nothing follows within 200 ms of the first success.
        assertEquals(null, results.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void croConfigAfterAMismatchOrAFailureDownloadsAgainAndKeepsNonAsciiText() throws Exception {
        CroConfigLoader loader = CroConfigLoader.getInstance();
        // Non-ASCII text checks that the content survives download and reading as UTF-8.
        String text = "激活=1\n";
        files.put("/cro", text.getBytes(StandardCharsets.UTF_8));
        // The MD5 of "x" cannot match, so this first download ends in the mismatch error and the
        // file is then deleted.
        loader.loadConfig(base + "/cro", md5("x"), croCallback);
        assertEquals("error:md5 not matched!", next());
        for (int i = 0; i < 500 && loader.getConfigFile().exists(); i++) {
            Thread.sleep(10);
        }
        // A failed download is told, and the retry made from that failure callback is answered.
        loader.loadConfig(base + "/none", md5(text), new CroConfigLoader.ConfigCallback() {
            public void onSuccess(String config) { results.add("ok:" + config); }
            public void onFailure(String error) {
                results.add("error:" + error);
                loader.loadConfig(base + "/cro", md5(text), croCallback);
            }
        });
        // "/none" is not in files, so the server's 404 shows up in the error text before the
        // retry's success arrives.
        assertEquals("error:config download error! errorCode=1, statusCode=404", next());
        assertEquals("ok:" + text, next());
        loader.loadConfig(base + "/cro", md5(text), croCallback);
        assertEquals("ok:" + text, next());
        // Two hits: the mismatched download and the retry. The 404 is not counted, and the last
        // call is served from the saved copy.
        assertEquals(2, hits.get());
        assertEquals(md5(text), loader.readConfig());
    }

    @Test
    public void activationEventsReachTheStatsServerFailureOnce() throws Exception {
        ActivationTracker tracker = ActivationTracker.getInstance();
        // Reset so that this test's first failure is reported.
        tracker.reported = false;
        tracker.setErrorCode(7);
        tracker.fail("o1");
        // A second failure is not reported; only "o1" appears, and the empty poll at the end
        // confirms no further event.
        tracker.fail("o2");
        JSONObject fail = new JSONObject(events.poll(10, TimeUnit.SECONDS));
        assertEquals("croActiveFail", fail.getString("event"));
        JSONObject data = fail.getJSONObject("data");
        // The event data holds category, code and detail, with code taken from setErrorCode.
        assertEquals("activeFail 7 o1", data.getString("category") + " " + data.getString("code") + " " + data.getString("detail"));

        tracker.succeed("o3");
        JSONObject succ = new JSONObject(events.poll(10, TimeUnit.SECONDS));
        assertEquals("croActiveSucc", succ.getString("event"));
        assertEquals("o3", succ.getJSONObject("data").getString("detail"));
        // Success is expected to store a non-negative "activeTs" value in the session params.
        assertTrue(Long.parseLong(ActivationSession.getInstance().params.get("activeTs")) >= 0);
        assertEquals(null, events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void ouidNeedsInitAndComesFromTheDeviceId() {
        Context context = RuntimeEnvironment.getApplication();
        // Marks the SDK as not initialised so getOuid must throw.
        OuidState.initialized = false;
        try {
            OuidSdk.getOuid(context);
            throw new AssertionError();
        } catch (RuntimeException e) {
            assertEquals("SDK Need Init First!", e.getMessage());
        }
        // Sets the device id that init reads; the resulting ouid is 32 characters and the same on
        // every call.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        OuidSdk.init(context);
        assertTrue(OuidSdk.isEnabled());
        assertEquals(32, OuidSdk.getOuid(context).length());
        assertEquals(OuidSdk.getOuid(context), OuidSdk.getOuid(context));
    }
}
