/*
 * Robolectric tests of AjxUpdateManager against a local HTTP server that answers update checks and
 * serves patch files. setUp resets the preferences, the manager's singleton lists, maps and flags,
 * and writes a registry with bundles "a" and "b" plus their base files, so every test starts from
 * the same state. The update handler gives each package its next version, or its previous one when
 * rollback is set, and points the download URL back at the same server. Tests start the app
 * through launch or call the manager directly, then use waitFor to idle the main looper until
 * background work has changed the registry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.utils.io.FileUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;
import com.valdevia.ajx3.upgrade.NativeDownLoadPage;
import com.valdevia.app.MapApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AjxUpdateManagerTest {
    private HttpServer server;
    private Application app;
    private AjxUpdateManager manager;
    private String base;

    /** The update server: each package in the request gets its next version; patches are served back. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/common/ajx/update/web", ex -> {
            try {
                update(ex);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.createContext("/patch/", ex -> {
            // A path such as "/patch/a/1" splits into "", "patch", "a", "1", so parts[2] is the
            // bundle name and parts[3] the version.
            String[] parts = ex.getRequestURI().getPath().split("/");
            answer(ex, 200, content(parts[2], parts[3]));
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit().clear()
                .putString("server_host", "http://127.0.0.1:" + server.getAddress().getPort())
                .putString("one_app", "true").putString("eid", "t1").commit();
        for (String prefs : new String[]{"ajx_one_app", "ajx_legacy", "save_mult_cp"}) {
            app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        FileUtil.deleteFolder(new File(app.getFilesDir(), "t1"));
        PageManager.setPageManager(null);
        manager = AjxUpdateManager.getInstance();
        // The manager is a singleton that survives across tests, so its lists, maps, flags and
        // patch lists are emptied here.
        manager.oneAppBundleNames.clear();
        manager.oneAppBundleInfos.clear();
        manager.bundleNames.clear();
        manager.bundleInfos.clear();
        manager.initialized = false;
        manager.lastCheckTime = 0;
        manager.cachedPublishId = null;
        manager.clearPatchLists();
        base = manager.getBaseDirPath();
        // Bundle "b" is stored in the array as a JSON-encoded string rather than an object, and it
        // has no checkInterval, while "a" has checkInterval 0; the tests expect a to be due for
        // checks and b not.
        BundleUtils.writeFileText("{\"engineVersion\":\"e1\",\"bundles\":[{\"name\":\"a\",\"fileName\":\"a.ajx\","
                + "\"checkInterval\":0},\"{\\\"name\\\":\\\"b\\\",\\\"fileName\\\":\\\"b.ajx\\\"}\"]}", base + "/bundle_info.json");
        BundleUtils.writeFileText("a", base + "/a.ajx");
        BundleUtils.writeFileText("b", base + "/b.ajx");
        SpStore.recordStep(9, app, 1);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Set: each patched bundle in the request is rolled back to its previous patch. */
    private volatile boolean rollback;

    private void update(HttpExchange ex) throws IOException, JSONException {
        JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject packages = body.getJSONObject("packages");
        JSONArray bundles = new JSONArray();
        JSONArray back = new JSONArray();
        for (Iterator<String> it = packages.keys(); it.hasNext(); ) {
            String name = it.next();
            String current = packages.getJSONObject(name).getString("current");
            // Only a purely numeric current version counts as patched; for an unpatched package
            // next is "1", for a patched one it is current plus 1, or minus 1 on rollback, e.g.
            // "2" becomes "1".
            boolean patched = current.matches("\\d+");
            if (rollback && !patched) {
                continue;
            }
            String next = patched ? String.valueOf(Integer.parseInt(current) + (rollback ? -1 : 1)) : "1";
            // The patch URL is built from the request's Host header, so the manager downloads from
            // the same server it asked.
            bundles.put(patch(ex.getRequestHeaders().getFirst("Host"), name, next));
            back.put(new JSONObject().put("name", name).put("current", current).put("target", next));
        }
        // The publish id is "pub-" plus the engine the request reports, e.g. "pub-e1".
        JSONObject data = new JSONObject().put("publishOrderId", "pub-" + body.getString("engine")).put("bundles", bundles);
        if (rollback) {
            // In rollback mode the reply carries a rollbackInfo list of name, current and target,
            // plus a groups array whose single group is serialized as a string.
            data = new JSONObject().put("rollbackInfo", new JSONObject().put("bundles", back))
                    .put("groups", new JSONArray().put(new JSONObject().put("bundles", bundles).toString()));
        }
        // The data object is sent as a string inside the outer object, so it is JSON-encoded
        // twice.
        answer(ex, 200, new JSONObject().put("ts", System.currentTimeMillis()).put("data", data.toString()).toString());
    }

    private static JSONObject patch(String host, String name, String version) throws JSONException {
        String content = content(name, version);
        // Size and md5 are computed from the same text the "/patch/" context serves, e.g. "diff a
        // 1" with 8 characters, so a downloaded patch matches its description.
        return new JSONObject().put("name", name).put("version", version).put("checkInterval", 0)
                .put("url", "http://" + host + "/patch/" + name + "/" + version).put("size", content.length())
                .put("md5", Md5Utils.md5OfBytes(content.getBytes(StandardCharsets.UTF_8)));
    }

    private static String content(String name, String version) {
        return "diff " + name + " " + version;
    }

    private static void answer(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length is sent before the body, and closing the response stream ends the exchange.
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each time so
        // results posted from background threads are applied; the final assert fails if the
        // condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String version(String bundle) {
        BundleInfo info = manager.getBundleInfo(bundle);
        // null means the manager has no entry for the bundle.
        return info == null ? null : info.version;
    }

    /** The app starts with the settings and files the test gave it and goes on to the main screen. */
    private void launch() {
        ((MapApplication) app).onCreate();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The main activity is started with the intent the splash screen launched, so it follows
        // the same path as a real start.
        Robolectric.buildActivity(NewMapActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    @Test
    public void initLoadsTheRegistryAndAnswersPathsAndChecks() {
        manager.loadInitialBundles();

        assertEquals(base + "/a.ajx", manager.getBundlePath("a"));
        // An unknown bundle gives an empty path, not null.
        assertEquals("", manager.getBundlePath("x"));
        assertTrue(manager.shouldCheckBundle("a"));
        assertFalse(manager.shouldCheckBundle("b"));
        // Bundle names are stored joined with ";".
        assertEquals("a;b", SpStore.getBundleNames(app));
        assertEquals("e1", SpStore.getEngineVersion(app));
    }

    @Test
    public void theAppChecksForUpdatesAppliesThePatchesAndTellsJs() throws Exception {
        List<Object> states = new ArrayList<>();
        JsFunctionCallback listener = args -> states.add(args[0]);
        Ajx.getInstance().addEventListener("download_patch_state", listener);

        launch();
        // Both bundles start unpatched, so the server offers version "1" for each.
        waitFor(() -> "1".equals(version("a")) && "1".equals(version("b")));
        // The start's load and the first page's check list each bundle once.
        assertEquals(List.of("a", "b"), manager.oneAppBundleNames);
        assertEquals("a;b", SpStore.getBundleNames(app));
        assertTrue(new File(manager.getDiffDirAbsolutePath(), "a/1.patch").isFile());
        assertTrue(SpStore.getBundleInfoSp(app).contains("\"version\":\"1\""));
        assertEquals("pub-e1", manager.cachedPublishId);
        // Hot patch: the running engine has appended it.
        assertEquals("1", AjxFileInfo.getLoadedDiffAjxFileVersion("a"));
        // The patch was appended by the running engine, so no bundle is left waiting in the
        // patched list.
        assertTrue(manager.getPatchedBundles().isEmpty());

        // Ten seconds of looper time let delayed state events reach the listener; the last one
        // must be type "2" and include "a:1;" in its versions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Ajx.getInstance().removeEventListener("download_patch_state", listener);
        JSONObject state = new JSONObject((String) states.get(states.size() - 1));
        assertEquals("2", state.getString("type"));
        assertTrue(state.getString("downloadVersion").contains("a:1;"));

        // The same publish again leaves the bundles as they are (G8).
        manager.lastCheckTime = 0;
        manager.checkUpdate("1");
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        // A request through the same shared HttpClient is awaited before the looper is idled;
        // afterwards bundle a must still be at version "1".
        ServiceLocator.get(HttpClient.class).post("{\"url\":\"" + AppEnvironment.INSTANCE.getServerHost()
                + "/patch/a/1\"}", response -> answered.countDown());
        assertTrue(answered.await(10, java.util.concurrent.TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", version("a"));
        assertFalse(manager.isUpdateStoreReady());

        // Legacy mode: the start lists the packaged bundles, and the check lists none again.
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit().putString("one_app", "false").commit();
        // Clearing initialized makes the next start load the registry again, now in legacy mode.
        manager.initialized = false;
        launch();
        assertEquals(List.of("a", "b"), manager.bundleNames);
        assertEquals("a;b", LegacySpStore.getBundleNames(app));
    }

    @Test
    public void aPatchTheEngineCannotAppendIsRolledBackInLegacyMode() {
        File diff = new File(manager.getDiffDirAbsolutePath(), "a/2.patch");
        BundleUtils.writeFileText("diff", diff.getPath());
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit().putString("one_app", "false").commit();
        manager.bundleNames.add("a");
        manager.bundleInfos.put("a", new BundleInfo("a", "a.ajx", "all"));
        // The registry says "a" carries patch a/2.patch while the engine, created with an empty
        // "{}" description, has none loaded, so applying the queued patch must undo it.
        manager.bundleInfos.get("a").applyPatch("a/2.patch", "m");
        PatchInfo patch = new PatchInfo();
        patch.bundleName = "a";
        patch.patchFile = "a/2.patch";

        new AjxFileInfo(base, null, "{}");
        manager.getPatchedBundles().add("a");
        manager.getPatchQueues().add(new ArrayList<>(List.of(patch)));
        manager.applyPatches();
        // Undoing deletes the diff file, empties the recorded version and clears the patched list.
        assertFalse(diff.isFile());
        assertEquals("", manager.getBundleInfo("a").version);
        assertTrue(manager.getPatchedBundles().isEmpty());
    }

    @Test
    public void aOneAppRollbackTakesTheBundleBackInTheRegistryAndTheEngine() throws Exception {
        // The engine's registry says "a" is at patch 2; with rollback on, the server answers
        // target "1" for current "2".
        BundleUtils.writeFileText("{\"bundles\":[{\"name\":\"a\",\"fileName\":\"a.ajx\",\"checkInterval\":0,"
                + "\"patchFile\":\"a/2.patch\",\"version\":\"2\"}]}", base + "/engineBundleInfo.json");
        File current = new File(app.getFilesDir(), "t1/ajxdiff/a/2.patch");
        BundleUtils.writeFileText(content("a", "2"), current.getPath());
        assertTrue(current.setLastModified(0));
        rollback = true;

        launch();
        waitFor(() -> "1".equals(version("a")));
        assertEquals("1", AjxFileInfo.getLoadedDiffAjxFileVersion("a"));
        // After rollback the registry, the engine's loaded version and engineBundleInfo.json all
        // hold "1".
        assertTrue(BundleUtils.readFileText(base + "/engineBundleInfo.json").contains("\"version\":\"1\""));
    }

    @Test
    public void aPagesLoadCallIsAnsweredAndTheDownloadPageCloses() throws Exception {
        launch();
        List<Object> results = new ArrayList<>();
        JsFunctionCallback callback = args -> results.add(args[0]);

        // The local bundles are usable: the page only loads them (switches the engine to them).
        Ajx.getInstance().invokeModule("ajxUpdate", "loadWebAjx", callback, null);
        // With usable local bundles the page is opened with only_load_no_down 2, and the answer
        // carries action 6.
        assertEquals(2, PageManager.getTopPage().getCallback().getInt("only_load_no_down", -1));
        waitFor(() -> results.size() == 1);
        assertEquals(6, new JSONObject((String) results.get(0)).getInt("action"));
        assertFalse(PageManager.getTopPage() instanceof NativeDownLoadPage);

        // No base: the page asks the server for a full download; with nothing to download it ends.
        FileUtil.deleteFolder(new File(base));
        Ajx.getInstance().invokeModule("ajxUpdate", "loadWebAjx", callback, null);
        // With the base folder deleted the flag is 0 and the answer is action 3 with code 0; in
        // both cases the download page is gone when it is answered.
        assertEquals(0, PageManager.getTopPage().getCallback().getInt("only_load_no_down", -1));
        waitFor(() -> results.size() == 2);
        JSONObject result = new JSONObject((String) results.get(1));
        assertEquals(3, result.getInt("action"));
        assertEquals(0, result.getInt("code"));
        assertFalse(PageManager.getTopPage() instanceof NativeDownLoadPage);
    }

    @Test
    public void theStartSwitchesTheEngineForItsOwnTenantOnly() {
        ((MapApplication) app).onCreate();
        // setUp recorded step 9 with 1; after a start for another tenant it reads -1 and the
        // switch flag stays off.
        assertEquals(-1, SpStore.readCode(8, app));

        AppEnvironment.INSTANCE.getPrefs().putString("productId", "p1");
        AppEnvironment.INSTANCE.getPrefs().putString("eid", "other");
        ((MapApplication) app).onCreate();
        assertEquals(-1, SpStore.readCode(9, app));
        assertFalse(SpStore.getSwitchFlag(app));

        // Once the eid matches "t1", the tenant whose folder the test prepared, the start turns
        // the switch flag on.
        AppEnvironment.INSTANCE.getPrefs().putString("eid", "t1");
        ((MapApplication) app).onCreate();
        assertTrue(SpStore.getSwitchFlag(app));
    }

    @Test
    public void storedValuesAreReadUnderTheKeysTheyWereSavedWith() {
        // G4: an old build's String engine code is replaced, and then read back as unchanged.
        LegacySpStore.prefs(app).edit().putString("engine_code", "1.2.3.4").commit();
        // The first call finds the stored String engine code and reports a change; the second
        // finds it replaced and reports none.
        assertTrue(manager.isEngineChanged());
        assertFalse(manager.isEngineChanged());

        // G13: the scheme a tenant config names is the one the app's URLs use.
        manager.saveEnvConfig("{\"schemeProtocol\":\"xyz\",\"productId\":\"p\"}", "test");
        assertEquals("xyz", HostConfig.getScheme());

        // G2: in one-app mode first-run set-up drops a diff whose file is gone.
        BundleInfo info = new BundleInfo("a", "a.ajx", "all");
        info.applyPatch("a/5.patch", "m");
        java.util.HashMap<String, BundleInfo> infos = new java.util.HashMap<>();
        infos.put("a", info);
        SpStore.saveBundleNames(app, "a");
        SpStore.saveBundleInfo(app, BundleInfo.serialize(List.of("a"), infos));
        // The patch file a/5.patch was never written, so first-run set-up drops the diff and
        // leaves the version empty.
        manager.initOnFirstRun();
        assertEquals("", manager.getBundleInfo("a").version);
    }
}
