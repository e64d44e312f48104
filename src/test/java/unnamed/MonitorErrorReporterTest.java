/*
 * Follows metric errors from a page's reportError call to their upload. A loopback server at
 * /monitor/collect queues every batch it receives. Its first answer is a 500 with plain text;
 * after that it answers {"code":1} only when the batch is non-empty, cbt is "1" and every record
 * has a metricName, and {"code":0} otherwise. Records wait in the config centre's LocalStore until
 * an upload is accepted. Uploads run asynchronously, so the test waits on the store's size and on
 * the reporter's uploading flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.autonavi.minimap.ajx3.Ajx;
import com.sun.net.httpserver.HttpServer;
import com.valdevia.activity.AppStartTest;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MonitorErrorReporterTest {
    /**
     * Stopped after each test so its port and handler thread are freed.
     */
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls for up to 10 s (500 × 20 ms) and then asserts, so a timeout fails with the actual
     * size.
     */
    private static void waitFor(LocalStore store, int size) throws InterruptedException {
        for (int i = 0; i < 500 && store.getAll().size() != size; i++) {
            Thread.sleep(20);
        }
        assertEquals(size, store.getAll().size());
    }

    /** The first batch meets a server error; later ones are taken when every record is named. */
    private static byte[] answer(JSONObject body, BlockingQueue<JSONArray> batches, int call) throws JSONException {
        JSONArray errors = body.getJSONArray("errors");
        batches.add(errors);
        // call counts requests from 1, so only the first request gets the error text.
        if (call == 1) {
            return "server error".getBytes();
        }
        // An empty batch is never accepted, and one record without metricName makes the whole
        // batch fail.
        boolean good = errors.length() > 0 && "1".equals(body.getString("cbt"));
        for (int i = 0; i < errors.length(); i++) {
            good &= errors.getJSONObject(i).has("metricName");
        }
        return ("{\"code\":" + (good ? 1 : 0) + "}").getBytes();
    }

    /** A page reports a metric error through the JS engine, as the JS side calls. */
    private static void report(String... args) {
        Ajx.getInstance().invokeModule("monitor", "reportError", (Object[]) args);
    }

    @Test
    public void errorsAreStoredWithTheirPageAndUploadedInBatchesUntilTheServerTakesThem() throws Exception {
        BlockingQueue<JSONArray> batches = new LinkedBlockingQueue<>();
        AtomicInteger calls = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/monitor/collect", ex -> {
            byte[] answer;
            try {
                answer = answer(new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), batches, calls.incrementAndGet());
            } catch (JSONException e) {
                throw new java.io.IOException(e);
            }
            // Status follows answer length. "server error" is 12 bytes, giving 500; {"code":1} or
            // {"code":0} is 10 bytes, giving 200.
            ex.sendResponseHeaders(answer.length > 10 ? 500 : 200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        // Both values are written with commit before launch reads them.
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit()
                .putString("server_host", "http://127.0.0.1:" + server.getAddress().getPort()).putString("cbt", "0").commit();

        AppStartTest.launch();
        Callback page = new Callback();
        page.putString("url", "https://h.example/a/b?x=1");
        // While this page is on top, records keep the URL's path "/a/b" as pageUrl. The query and
        // host are dropped.
        PageManager.getPageManager().startPage(WebViewPage.class, page);

        MonitorErrorReporter monitor = ServiceLocator.get(MonitorErrorReporter.class);
        LocalStore store = ServiceLocator.get(ConfigCenter.class).get("monitor_collect_data");
        report("m0", "js", "5", "info", "p", "trace", "a");
        // The first report is stored on its own before any more are sent.
        waitFor(store, 1);
        report("m0", "js", "6", "again", "p", "trace", "a");
        // Reports made after this page with no URL get an empty pageUrl.
        PageManager.getPageManager().startPage(WebViewPage.class, new Callback());
        for (int i = 1; i < 20; i++) {
            report("m" + i, "js", "5", "info", "p", "trace", "a");
        }
        JSONArray first = batches.poll(30, TimeUnit.SECONDS);
        // The first batch holds 20 records; the first came from the page with a URL, the second
        // from the page without one.
        assertEquals(20, first.length());
        assertEquals("/a/b", first.getJSONObject(0).getString("pageUrl"));
        assertEquals("", first.getJSONObject(1).getString("pageUrl"));
        // The 500 leaves every record of the failed batch in the store.
        waitFor(store, 20);
        // Wait for the failed upload to finish, so the next report starts a new one.
        for (int i = 0; i < 500 && monitor.uploading; i++) {
            Thread.sleep(20);
        }

        report("m20", "js", "5", "info", "p", "trace", "a");
        JSONArray second = batches.poll(30, TimeUnit.SECONDS);
        // The retry sends the same 20 records unchanged, without the new one.
        assertEquals(first.toString(), second.toString());
        waitFor(store, 1);
        // After the retry is accepted, only the new record is left. Its key starts with the metric
        // name, the second argument and the third argument, joined by underscores.
        assertTrue(store.getAll().keySet().iterator().next().startsWith("m20_js_5_"));
    }
}
