/*
 * Checks the domain lookup manager against two local HTTP servers: the good one answers host, path
 * and ip rules built from the request body, and the bad one answers a failing code. setUp points
 * every configured host at one of the two servers and resets the singleton's shared state: its
 * store, refresh task, ip list, counters and socket callback. tearDown clears this again because
 * the singleton outlives each test. Timers are driven by replacing RxJava's computation scheduler
 * with a TestScheduler, while HTTP replies come in on real threads, so the tests advance the clock
 * and then poll.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DomainLookupManagerTest {
    /**
     * Every request either server receives, as "path sign body"; a copy-on-write list because
     * server handler threads add to it while the test thread reads it.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private HttpServer good;
    private HttpServer bad;
    private String goodUrl;
    private String badUrl;
    private DomainLookupManager manager;

    /**
     * A lookup server: the good one answers rules made from the request, the bad one code 2; both
     * answer 404 for "/missing".
     */
    private HttpServer server(boolean answers) throws Exception {
        // Port 0 lets the system pick a free port, which setUp reads back to build goodUrl and
        // badUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // The "/" context takes every path other than "/missing", so app requests and lookup
        // requests both land here.
        server.createContext("/", exchange -> {
            String body = new String(HttpClient.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("_yy_sign") + " " + body);
            String answer;
            try {
                JSONObject request = new JSONObject(body);
                // The host comes from the request's adcode, so "110105" becomes "110105.example";
                // lookup lists the good server, and ip maps the bad server's url to "bad.host".
                JSONObject data = new JSONObject()
                        .put("server", new JSONObject().put("svc", new JSONObject()
                                .put("host", request.optString("adcode") + ".example")
                                .put("pathMap", new JSONObject().put("/a/b*", "ab.example").put("/x", "null"))
                                .put("defaultDomain", "d.example")))
                        .put("lookup", new JSONArray().put(goodUrl))
                        .put("ip", new JSONArray().put(new JSONObject().put("ip", badUrl).put("host", "bad.host")));
                // The good server answers code 1 with data as a JSON string; the bad one answers
                // code 2 with "no" as its data.
                answer = new JSONObject().put("code", answers ? 1 : 2).put("data", answers ? data.toString() : "no").toString();
            } catch (Exception e) {
                // A body that is not JSON still gets HTTP 200 with an empty object.
                answer = "{}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Before
    public void setUp() throws Exception {
        good = server(true);
        bad = server(false);
        // The handlers read goodUrl and badUrl when a request arrives, so setting them after both
        // servers start is enough.
        goodUrl = "http://127.0.0.1:" + good.getAddress().getPort();
        badUrl = "http://127.0.0.1:" + bad.getAddress().getPort();
        // The main host and backup 1 go to the good server, and the lookup host and backup 2 go to
        // the bad one, so each round tries the bad server first.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_env", Context.MODE_PRIVATE).edit()
                .putString("server_host", goodUrl).putString("lookupHost", badUrl)
                .putString("backupMultiCloud1", goodUrl).putString("backupMultiCloud2", badUrl).commit();
        // The store is dropped and the singleton's task, ip list, timestamps and request count are
        // reset, so each test starts as a fresh app would.
        DomainLookupManager.localStore = null;
        manager = DomainLookupManager.getInstance();
        manager.cancelRefreshTask();
        manager.lookupTask = null;
        manager.ipList.clear();
        manager.lastRefreshTime = 0;
        manager.rollbackInterval = 0;
        manager.requestCount.set(0);
        manager.setSocketCallback(null);
    }

    @After
    public void tearDown() {
        manager.cancelRefreshTask();
        // The next app's lookups start from its own settings and store.
        manager.ipList.clear();
        DomainLookupManager.localStore = null;
        RxJavaPlugins.reset();
        good.stop(0);
        bad.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times at 50 ms (about 15 s), then asserts, so a timeout fails the test
        // instead of passing silently.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lookup requests seen: each round asks the bad server, then the good one. */
    private long lookups() {
        // Counts only lookup requests, recognised by their path prefix.
        return seen.stream().filter(s -> s.startsWith("/api/v1/wukong")).count();
    }

    @Test
    public void rulesFetchedOnTheStartsScheduleAnswerTheAppsRequestsWhoseCountsTheyGet() throws Exception {
        // The adcode 110105 in the fix's extras is what the lookup request carries and the good
        // server turns into the host.
        Location fix = new Location("gps");
        Bundle extras = new Bundle();
        extras.putString("adcode", "110105");
        fix.setExtras(extras);
        ((LocationServiceImpl) ServiceLocator.get(LocationService.class)).onLocationChanged(fix);
        List<String> raw = new CopyOnWriteArrayList<>();
        // raw collects the socket callback's reports; its first entry shows that a lookup round
        // has finished.
        manager.setSocketCallback(raw::add);
        // The app's requests: the placeholder domain takes the server's (127.0.0.1 gives "0.1").
        HttpClient client = ServiceLocator.get(HttpClient.class);
        // Keeps the leading colon, so port reads like ":54321" and can be appended to a host.
        String port = goodUrl.substring(goodUrl.lastIndexOf(':'));
        assertEquals(200, client.execute(new JSONObject().put("url", "http://127.0.maindomain.example" + port + "/app")
                .toString()).getStatusCode());
        // "/missing" answers 404; this status and the 200 above both go into the request summary.
        assertEquals(404, client.execute(new JSONObject().put("url", goodUrl + "/missing").toString()).getStatusCode());

        // The network module's start schedules the lookups: one second in, the bad server, then the good one.
        TestScheduler clock = new TestScheduler();
        // All work on the computation scheduler now runs on clock, so scheduled lookups fire only
        // when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        ModuleManager.getInstance().start(NetworkModule.class);
        clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> !raw.isEmpty());

        assertEquals("110105.example", manager.getHostByKey("svc"));
        // The path /x/a/b/c is served by the "/a/b*" rule, the "/x" rule's "null" value reads back
        // as null, and an unmatched /y falls back to defaultDomain.
        assertEquals("ab.example", manager.getPathDomain("svc", "/x/a/b/c"));
        assertNull(manager.getPathDomain("svc", "/x"));
        assertEquals("d.example", manager.getPathDomain("svc", "/y"));
        assertEquals("bad.host", manager.getMappedHost(badUrl));
        // The ip rule's url becomes the first entry of the ip list.
        assertEquals(badUrl, manager.ipList.get(0));
        // The app's own request reached the good server before any lookup.
        assertTrue(seen.get(0).startsWith("/app "));
        // The good server got the signed summary: the app's 200 and the bad server's, and the 404.
        assertEquals(2, lookups());
        String last = seen.stream().filter(s -> s.startsWith("/api/v1/wukong")).reduce((a, b) -> b).get();
        JSONObject summary = new JSONObject(last.substring(last.indexOf(" {") + 1)).getJSONObject("requestSummary");
        assertEquals(2, summary.getInt("200"));
        assertEquals(1, summary.getInt("404"));
        // The _yy_sign header, the second space-separated field of the record, is 32 characters
        // long.
        assertEquals(32, last.split(" ")[1].length());
        // The failure and the success are tracked; the summary starts again.
        await(() -> seen.stream().filter(s -> s.contains("multiCloudUpdate")).count() == 2);
        assertEquals("", manager.getLocalStore().getString("requestSummary", null));
    }

    @Test
    public void rollbackPeriodSchedulesTheRefreshOnceAndSwitchOffCancels() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        CloudConfigImpl config = (CloudConfigImpl) ServiceLocator.get(AjxCloudConfig.class);
        // Switch on and a 3600 s interval, with the rollback period filled in by String.format.
        String common = "{\"COMMON\":{\"multiCloudsSW570\":1,\"multiCloudsInterval570\":3600,\"multiCloudsRollback570\":%d}}";
        config.put("ajx_cloud_nativeCloud", String.format(common, 30));
        manager.updateSchedule();
        Disposable task = manager.refreshTask;
        // With the config unchanged, a second updateSchedule keeps the same Disposable, so the
        // refresh is not scheduled twice.
        manager.updateSchedule();
        assertSame(task, manager.refreshTask);
        // The task fetches the rules one second in, then once a period (raised to 60 s).
        clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> lookups() == 2);
        // The 30 s rollback was raised to 60 s, so advancing 60 s runs exactly one more round:
        // four lookups and two success reports in all.
        clock.advanceTimeBy(60, java.util.concurrent.TimeUnit.SECONDS);
        await(() -> lookups() == 4 && seen.stream().filter(s -> s.contains("multiCloudUpdateSucc")).count() == 2);

        config.put("ajx_cloud_nativeCloud", String.format(common, 120));
        // A new rollback period of 120 disposes the old task and schedules a new one.
        manager.updateSchedule();
        assertNotSame(task, manager.refreshTask);
        assertTrue(task.isDisposed());

        config.put("ajx_cloud_nativeCloud", "{\"COMMON\":{\"multiCloudsSW570\":0}}");
        manager.getLocalStore().putString("localServer", "{}");
        Disposable last = manager.refreshTask;
        // With the switch at 0 the task is cancelled and set to null, and the stored local server
        // reads back as "".
        manager.updateSchedule();
        assertNull(manager.refreshTask);
        assertTrue(last.isDisposed());
        assertEquals("", manager.getLocalServer());
    }

    @Test
    public void placeholderDomainTakesTheServersRootDomain() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit().putString("server_host", "https://api.m.example.com").commit();
        // The server host api.m.example.com has the root domain example.com, so
        // x.maindomain.example becomes x.example.com.
        assertEquals("https://x.example.com/p", manager.replaceDomainWithLookup("https://x.maindomain.example/p"));
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit().putString("hostSwitch", "0").commit();
        // With hostSwitch "0" the url is returned unchanged.
        assertEquals("https://x.maindomain.example/p", manager.replaceDomainWithLookup("https://x.maindomain.example/p"));
    }
}
