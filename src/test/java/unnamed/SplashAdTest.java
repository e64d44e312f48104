/*
 * Tests the splash ad flow against a loopback ad server. The server returns the ad config for
 * paths ending in /splash, records the bodies posted to /dataReturn, and answers any other path
 * with text naming that path, which the app caches as the image file. The server's address goes
 * into the app_env preferences as server_host, so the app's requests reach it. The other tests
 * fill the splash cache and the stored config directly, then drive AdManager, the cache index and
 * the privacy service.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.autonavi.minimap.common.R;
import com.sun.net.httpserver.HttpServer;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Server threads write this list while the test thread reads it, so both sides lock on it.
     */
    private final List<String> reports = new ArrayList<>();
    private HttpServer server;
    private String config;

    @Before
    public void adServer() throws Exception {
        // Marked as mounted so the ad code treats external storage as usable. The index test
        // switches it off for one step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/dataReturn")) {
                synchronized (reports) {
                    reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            byte[] body = (path.endsWith("/splash") ? config : path.endsWith("/dataReturn") ? "{\"code\":1}"
                    : "image of " + path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit()
                .putString("server_host", host).putString("appKey", "key").commit();
        // Built after the server starts; the handler reads the field only when a request arrives.
        // The config has two items, a and b, each with an image on this server, and operationId 77
        // is what the report check looks for.
        config = "{\"type\":1,\"operationId\":77,\"items\":[{\"id\":\"a\",\"image\":\"" + host
                + "/img/a.png\"},{\"id\":\"b\",\"image\":\"" + host + "/img/b.png\"}]}";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times, 50 ms apart, for about 20 seconds in all, then asserts. A
        // condition that never holds fails the test instead of hanging it.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock, running the delayed tasks that fall due, such
        // as the ad timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void adConfigFromTheServerIsCachedAndShownByTheNextSplash() throws Exception {
        // With nothing cached, the first splash finishes at once. Fetching the config and
        // downloading both images go on in the background.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(first.isFinishing());
        waitFor(() -> {
            List<String> paths = SplashCacheUtil.getCachedFilePaths();
            return paths != null && paths.size() == 2;
        });
        // The cached paths follow the item order, so index 1 is b's file in the splash folder
        // under the storage dir.
        assertEquals(new File(AdManager.getStorageDir(), "splash/b").getPath(), SplashCacheUtil.getCachedFilePaths().get(1));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FrameLayout container = splash.findViewById(R.id.splash_ad);
        assertTrue(container.getChildAt(0) instanceof ImageView);
        assertFalse(splash.isFinishing());
        // The ad is still showing after one SHOW_MILLIS and gone after two, and then the map
        // activity is started.
        idle(SplashImageAd.SHOW_MILLIS);
        assertFalse(splash.isFinishing());
        idle(SplashImageAd.SHOW_MILLIS);
        assertTrue(splash.isFinishing());
        assertEquals(NewMapActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Showing the ad posts a report that carries the config's operationId to /dataReturn.
        waitFor(() -> {
            synchronized (reports) {
                return reports.toString().contains("\"operationId\":77");
            }
        });
    }

    private AdManager cachedAd(int type, String... ids) throws Exception {
        List<String> items = new ArrayList<>();
        for (String id : ids) {
            // Writes a one-byte file for each id and indexes it, so the ad counts as cached
            // without a download.
            File file = new File(app.getCacheDir(), id);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
            SplashCacheUtil.saveSplashPath(id, file.getPath());
            items.add("{\"id\":\"" + id + "\"}");
        }
        // items.toString() gives "[{...}, {...}]", which is a valid JSON array. With no ids it
        // gives [], a config with no items.
        SplashStore.saveSplashInfo("{\"type\":" + type + ",\"items\":" + items + "}");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The start callback records the result code it receives, and the display callback records
        // "displayed".
        return new AdManager(activity, new FrameLayout(activity), result -> heard.add("start " + result),
                () -> heard.add("displayed"));
    }

    @Test
    public void eachAdKindEndsThroughItsOwnListener() throws Exception {
        AdManager stoppable = cachedAd(2, "s");
        stoppable.showEventAd();
        assertEquals("[displayed]", heard.toString());
        // stopAd holds the timer: two full periods pass with no start. After resumeAd, one more
        // period ends the ad with result 1.
        stoppable.stopAd();
        idle(2 * SplashImageAd.SHOW_MILLIS);
        assertEquals("[displayed]", heard.toString());
        stoppable.resumeAd();
        idle(SplashImageAd.SHOW_MILLIS);
        assertEquals("[displayed, start 1]", heard.toString());

        AdManager tapped = cachedAd(3, "t");
        tapped.showEventAd();
        // A type 3 ad ends when the shown view is tapped, with result 2.
        tapped.mContainer.getChildAt(0).performClick();
        assertEquals("[displayed, start 1, start 2]", heard.toString());

        // An unknown kind, and no ad at all, start the app at once, once.
        AdManager unknown = cachedAd(9, "u");
        unknown.showEventAd();
        // An unknown type starts the app at once with 0. The later notifyStartFailure adds
        // nothing, so the start is reported only once.
        unknown.notifyStartFailure(5);
        SplashStore.clearSplashInfo();
        // A config with no items also starts the app at once with 0.
        cachedAd(1).showEventAd();
        assertEquals("[displayed, start 1, start 2, start 0, start 0]", heard.toString());
    }

    @Test
    public void splashIndexKeepsOneEntryPerIdAndCleansUp() throws Exception {
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit().putString("splashAdFeature", "true").commit();
        File dir = new File(AdManager.getStorageDir(), "splash");
        dir.mkdirs();
        for (String id : new String[] {"a", "b", "c"}) {
            new File(dir, id).createNewFile();
            SplashCacheUtil.saveSplashPath(id, new File(dir, id).getPath());
        }
        // Saving a second path for id a still leaves three entries, and a's first path stays in
        // place.
        SplashCacheUtil.saveSplashPath("a", new File(dir, "a2").getPath());
        assertEquals(3, SplashStore.getSplashPaths().size());
        assertEquals(new File(dir, "a").getPath(), SplashCacheUtil.getCachedFilePaths().get(0));

        SplashItem b = new SplashItem();
        b.id = "b";
        // Without storage nothing is deleted; with it only b's file stays.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Storage reads as removed here, so the cleanup deletes nothing. Storage is mounted again
        // before the files are counted.
        SplashCacheUtil.cleanupSplashFiles(Arrays.asList(b));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(3, dir.list().length);
        // updateCache deletes the files of ids missing from the list off the calling thread, hence
        // the wait. Only b remains in the index.
        SplashCacheUtil.updateCache(Arrays.asList(b));
        waitFor(() -> dir.list().length == 1);
        assertEquals("[" + new File(dir, "b").getPath() + "]", SplashCacheUtil.getCachedFilePaths().toString());

        // An empty list clears the index.
        SplashCacheUtil.saveSplashIndex(new ArrayList<>());
        // An empty saved index reads back as null, not as an empty list.
        assertNull(SplashCacheUtil.getCachedFilePaths());
    }

    @Test
    public void privacyConsentIsAnsweredToTheSplash() {
        BaseAppService privacy = ServiceLocator.get(BaseAppService.class);
        ActionProviderHolder holder = ServiceLocator.get(ActionProviderService.class).getHolder();
        // The holder's config starts with no consent, so the splash sees none and
        // onSplashBackPressed returns true.
        assertEquals(false, holder.getConfig().get("isAgreePrivacy"));
        SplashContext before = new SplashContext(null);
        privacy.onSplashCreate(before);
        assertFalse(before.privacyAgreed);
        assertTrue(privacy.onSplashBackPressed());

        app.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("isAgreePrivacy", true).commit();
        // onAppCreate copies the privacy preference into the holder's config. After consent,
        // onSplashBackPressed returns false.
        privacy.onAppCreate(holder);
        assertEquals(true, holder.getConfig().get("isAgreePrivacy"));
        SplashContext after = new SplashContext(null);
        privacy.onSplashCreate(after);
        assertTrue(after.privacyAgreed);
        assertFalse(privacy.onSplashBackPressed());
    }
}
