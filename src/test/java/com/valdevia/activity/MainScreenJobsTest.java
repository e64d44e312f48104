/*
 * Robolectric tests of the jobs NewMapActivity takes on once it is running. They cover routing
 * intents and links to pages, fanning lifecycle calls and results out to JS, reacting to screen,
 * network and screenshot events, shutting down, and the page bus policies. listen() records JS
 * events into events, and serveReports() with report() catches stats reports as they are sent.
 * start() always sets the ready flag, so the main screen opens without the splash.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.common.R;
import com.sun.net.httpserver.HttpServer;
import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.main.MainServiceImpl;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.ActionProviderService;
import unnamed.ActivityLifecycleManager;
import unnamed.AppConstants;
import unnamed.AppFeatureConfig;
import unnamed.AppShutdownManager;
import unnamed.BasePage;
import unnamed.CloudConfigImpl;
import unnamed.AjxCloudConfig;
import unnamed.LocationService;
import unnamed.LocationServiceImpl;
import unnamed.MapActivityRouter;
import unnamed.PageEventBus;
import unnamed.PageLifecycleRegistry;
import unnamed.PageManager;
import unnamed.PageUrlHolder;
import unnamed.ScreenshotMonitor;
import unnamed.ServiceLocator;
import unnamed.SplashStatus;

/** NewMapActivity's jobs: deep links, lifecycle fan-out, screen/network/screenshot watch, exit, page bus. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * JS events in arrival order. Tests compare this against exact lists, so the fan-out order is
     * itself checked.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Blocking, because the server adds bodies from its own thread while report() waits.
     */
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private HttpServer server;

    private static ActivityController<NewMapActivity> start() {
        SplashStatus.INSTANCE.setReady(true);
        return Robolectric.buildActivity(NewMapActivity.class).setup();
    }

    /** The JS side listens to these events; each one received is kept as "name data". */
    private void listen(String... names) {
        for (String name : names) {
            // Concatenation turns a null argument into "null" and a JSON object into its text,
            // which is how the expected lists spell them.
            Ajx.getInstance().addEventListener(name, args -> events.add(name + " " + args[0]));
        }
    }

    /** A loopback stats server: the app is pointed at it and each report's body is kept. */
    private void serveReports() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 reply with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // commit() writes synchronously, so the host is stored before start() builds the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_env", 0).edit().putString("server_host",
                "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()).commit();
    }

    /** The data of the next report of the given event (others are skipped). */
    private JSONObject report(String event) throws Exception {
        JSONObject r;
        do {
            // poll returns null after 20 seconds without a report, and parsing null throws, so a
            // missing report fails the test instead of hanging.
            r = new JSONObject(reports.poll(20, TimeUnit.SECONDS));
        } while (!event.equals(r.getString("event")));
        return r.getJSONObject("data");
    }

    @After
    public void stopServer() {
        // Only tests that called serveReports have a server.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs off the main thread, then lets the main looper run what it was posted. */
    private static void onWorker(Runnable task) throws InterruptedException {
        Thread worker = new Thread(task);
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String topUrl() {
        return PageManager.getTopPage().getCallback().getString("url");
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void intentsOpenPagesInTheRunningMainScreen() throws Exception {
        NewMapActivity main = start().get();
        // Fresh data, with timeStamp now and validTime 60000 ms, so the background uri opens at
        // once as a dialog page.
        JSONObject data = new JSONObject().put("isDialogPage", "true")
                .put("timeStamp", System.currentTimeMillis()).put("validTime", 60000);
        MapActivityRouter.dispatchIntent(new Intent().putExtra("intent_background_ajx_uri", "path://bg")
                .putExtra("intent_background_ajx_data", data.toString()));
        assertTrue(PageManager.getTopPage() instanceof Ajx3DialogPage);
        assertEquals("path://bg", topUrl());

        data.put("timeStamp", 1000).put("validTime", 5000);
        MapActivityRouter.dispatchNewIntent(new Intent().putExtra("intent_background_ajx_uri", "path://old")
                .putExtra("intent_background_ajx_data", data.toString()));
        assertEquals("path://bg", topUrl());

        MapActivityRouter.dispatchNewIntent(view("valdevia://ajx3?url=path://linked"));
        assertEquals("path://linked", topUrl());
        // An app link started as an activity is caught in-app: a WebViewPage is pushed and no
        // activity starts.
        main.startActivity(view("valdevia://webview?url=path://inner"));
        assertTrue(PageManager.getTopPage() instanceof WebViewPage);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Links from the schemeTest.openScheme and app.openUri JS modules take the same route.
        Ajx.getInstance().invokeModule("schemeTest", "openScheme", "valdevia://ajx3?url=path://js");
        assertEquals("path://js", topUrl());
        Ajx.getInstance().invokeModule("app", "openUri", "valdevia://ajx3dialog?url=path://js2");
        assertEquals("path://js2", topUrl());
    }

    @Test
    public void intentsBeforeTheFirstShownPageWaitAndAreRoutedOnce() {
        SplashStatus.INSTANCE.setReady(true);
        // After only create(), no page has been shown, so the intent waits in pendingIntents while
        // the home page stays on top.
        ActivityController<NewMapActivity> controller = Robolectric.buildActivity(NewMapActivity.class).create();
        NewMapActivity main = controller.get();
        MapActivityRouter.dispatchIntent(view("valdevia://ajx3?url=path://queued"));
        assertEquals(1, main.pendingIntents.size());
        assertEquals(AppConstants.HOME_URL, topUrl());

        // The first resume routes the queued intent. The second resume must not route it again,
        // leaving exactly home and the queued page.
        controller.start().resume().pause().resume();
        assertTrue(main.pendingIntents.isEmpty());
        assertEquals(2, PageManager.getPageList().size());
        assertEquals("path://queued", topUrl());
    }

    @Test
    public void lifecycleKeysAndResultsFanOut() {
        listen("onPause", "onStop", "onResume", "onBackPressed", "onRequestPermissionsResult", "exitPageStack",
                "ModuleSchemeTest.onActivityResult", "ModuleAmapApp.onActivityResult",
                "ModuleFloatingWindow.onActivityResult", "onDestroy");
        ActivityController<NewMapActivity> controller = start();
        NewMapActivity main = controller.get();
        // A web page is pushed so that back has a page to pop. Startup's events are then cleared.
        MapActivityRouter.dispatchNewIntent(view("valdevia://webview?url=path://web"));
        WebViewPage web = (WebViewPage) PageManager.getTopPage();
        events.clear();

        controller.pause();
        assertTrue(main.ajxHidden);
        assertFalse(main.receiverRegistered);
        assertEquals(View.GONE, main.findViewById(R.id.push_layout).getVisibility());
        // After stop and restart, the receiver is registered again and the start count is 2: one
        // for setup and one for the restart.
        controller.stop().restart().resume();
        assertTrue(main.receiverRegistered);
        assertEquals(2, main.appSession.startCount);
        main.onWindowFocusChanged(true);
        assertTrue(web.hasWindowFocus);

        List<Integer> results = new ArrayList<>();
        main.addActivityResultListener((request, result, data) -> results.add(request));
        main.onActivityResult(1008, Activity.RESULT_OK, null);
        main.onActivityResult(1009, Activity.RESULT_OK, null);
        assertEquals(List.of(1008, 1009), results);
        main.onRequestPermissionsResult(7, new String[]{"a"}, new int[]{0});
        main.onBackPressed();
        assertEquals(AppConstants.HOME_URL, topUrl());
        String code = " {\"requestCode\":%d,\"resultCode\":-1}";
        // Pause, stop and resume carry no data. Result 1008 reaches ModuleSchemeTest and then
        // ModuleAmapApp. Result 1009 reaches ModuleSchemeTest, and then ModuleFloatingWindow gets
        // granted false. The permission result is echoed with its three fields. Back gives
        // onBackPressed, then exitPageStack with the popped page's path, in which the JSON writer
        // escapes each slash with a backslash.
        assertEquals(List.of("onPause null", "onStop null", "onResume null", "ModuleSchemeTest.onActivityResult"
                + code.formatted(1008), "ModuleAmapApp.onActivityResult" + code.formatted(1008),
                "ModuleSchemeTest.onActivityResult" + code.formatted(1009),
                "ModuleFloatingWindow.onActivityResult {\"granted\":false}", "onRequestPermissionsResult {\"requestCode\":7,"
                + "\"permissions\":[\"a\"],\"grantResults\":[0]}", "onBackPressed null", "exitPageStack {\"path\":\"path:\\/\\/web\"}"), events);

        // Destroyed with a restart pending, the screen stops short of ending the process.
        main.restartPending = true;
        // Destroying fires onDestroy to JS, empties the page stack and leaves the registry with no
        // top activity.
        controller.pause().stop().destroy();
        assertTrue(events.contains("onDestroy null"));
        assertEquals(0, main.pageManager.getPageStack().size());
        assertNull(unnamed.ActivityRegistry.getTopActivity());
    }

    @Test
    public void screenAndNetworkChangesDriveLocationAndAreReported() throws Exception {
        serveReports();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        LocationServiceImpl location = (LocationServiceImpl) ServiceLocator.get(LocationService.class);
        // The first dri-status report after startup has type network.
        assertEquals("network", report("dri-status").getString("type"));
        // Screen on starts location and reports on. Idling lets the broadcast's work run first.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(location.isStarted());
        assertEquals("on", report("dri-status").getString("value"));

        // With the default feature config, screen off reports off but leaves location running.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(location.isStarted());
        assertEquals("off", report("dri-status").getString("value"));

        // Once background location is refused, the next screen off stops location.
        ServiceLocator.register(AppFeatureConfig.class, new MainServiceImpl() {
            @Override
            public boolean isLocateInBackground() {
                return false;
            }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(location.isStarted());
        // The first report read is the screen-off one; the connectivity broadcast then gives one
        // of type network.
        report("dri-status");
        assertEquals("network", report("dri-status").getString("type"));
    }

    @Test
    public void aScreenshotReportsTheTopPageThenShowsTheDialogOrCallsJs() throws Exception {
        serveReports();
        NewMapActivity main = start().get();
        String folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Screenshots").getPath();
        // An image in the public Pictures/Screenshots folder is reported with the top page's url
        // as path, and an alert with the screenshot title follows.
        ScreenshotMonitor.getInstance().onNewImage(folder + "/shot-1.png");
        assertEquals(AppConstants.HOME_URL, report("dri-screenshot-a").getString("path"));
        assertEquals(main.getString(R.string.screenshot_alert_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ((CloudConfigImpl) ServiceLocator.get(AjxCloudConfig.class)).put("ajx_cloud_screenshot", "false");
        List<Object> told = new ArrayList<>();
        Ajx.getInstance().invokeModule("app", "setScreenshotCallback", (JsFunctionCallback) args -> told.add(args[0]));
        ScreenshotMonitor.getInstance().onNewImage(folder + "/shot-2.png");
        JSONObject shot = (JSONObject) told.get(0);
        assertTrue(shot.getBoolean("screenCaptured"));
        assertEquals("file://" + folder + "/shot-2.png", shot.getString("imgFilePath"));
    }

    @Test
    public void backgroundForHalfASecondToastsTheAppSwitch() {
        ActivityController<NewMapActivity> controller = start();
        controller.pause().stop();
        // Back after 300 ms in the background, and still no toast one second later.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());

        controller.pause().stop();
        // 499 ms after stop there is no toast. At 500 ms the toast appears: the app name followed
        // by a fixed suffix.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(controller.get().getString(R.string.app_name) + "已进入后台", ShadowToast.getTextOfLatestToast());
    }

    /** exitApp ends the process, so its steps before System.exit are followed here. */
    @Test
    public void exitShutsServicesDown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewMapActivity main = start().get();
        LocationServiceImpl location = (LocationServiceImpl) ServiceLocator.get(LocationService.class);
        // Location is started so that shutdown has a running service to stop.
        location.startLocation();
        assertTrue(Ajx.getInstance().isServiceRunning(AppConstants.SERVICE_NAME));

        AppShutdownManager.getInstance().shutdown();
        // Afterwards, the Ajx service, location and the screenshot monitor must all be stopped,
        // and the running flag cleared.
        assertTrue(main.releaseAllServices());
        assertFalse(Ajx.getInstance().isServiceRunning(AppConstants.SERVICE_NAME));
        assertFalse(location.isStarted());
        assertFalse(ScreenshotMonitor.getInstance().isStarted());
        assertFalse(NewMapActivity.running);
    }

    @Test
    public void pageBusPoliciesResolveReportAndForward() throws Exception {
        listen("error", "lifeCycleError");
        start();
        PageEventBus.ClassResolver resolver = PageEventBus.getClassResolver();
        // "webview" resolves out of the box. "orders" resolves only after it is registered with
        // the action provider.
        assertSame(WebViewPage.class, resolver.resolve("webview"));
        assertNull(resolver.resolve("orders"));
        ((ActionProviderService) ServiceLocator.get(ActionProviderService.class)).getHolder().getActionProvider()
                .registerPage("orders", Ajx3DialogPage.class);
        assertSame(Ajx3DialogPage.class, resolver.resolve("orders"));
        assertFalse(PageEventBus.getPageInterceptor().intercept());

        // Routing the newly known page records its url in PageUrlHolder.
        MapActivityRouter.dispatchNewIntent(view("valdevia://orders?url=path://orders"));
        assertEquals("path://orders", PageUrlHolder.getInstance().getLastUrl());
        // An unknown page name sends JS an error event with the scheme, the name, an empty code
        // and "unknown page". A lifecycle error is forwarded with its data as lifeCycleError.
        MapActivityRouter.dispatchNewIntent(view("valdevia://nowhere"));
        PageEventBus.getLifeCycleErrorListener().onLifeCycleError("onResume", new JSONObject().put("step", "onResume"));
        assertEquals(List.of("error {\"protocol\":\"valdevia\",\"name\":\"nowhere\",\"code\":\"\",\"error\":\"unknown page\"}",
                "lifeCycleError {\"step\":\"onResume\"}"), events);
    }

    @Test
    public void registerOnUiThreadRegistersAndUnregisterRemoves() throws Exception {
        ActivityLifecycleManager manager = ActivityLifecycleManager.getInstance();
        int[] heard = {0};
        PageLifecycleRegistry.PageLifecycleListener listener = new PageLifecycleRegistry.PageLifecycleListener() {
            public void onForeground(Class<?> pageClass) {
                heard[0]++;
            }

            public void onLaunch(Class<?> pageClass) {
            }

            public void onBackground(Class<?> pageClass) {
            }
        };
        List<Integer> counts = new ArrayList<>();
        Runnable dispatch = () -> {
            manager.dispatchForeground(BasePage.class);
            counts.add(heard[0]);
        };
        manager.registerOnUiThread(listener);
        dispatch.run();
        manager.unregisterListener(listener);
        dispatch.run();
        // onWorker idles the main looper once the worker ends, so a change made off the main
        // thread is in place before the next dispatch.
        onWorker(() -> manager.registerOnUiThread(listener));
        dispatch.run();
        onWorker(() -> manager.unregisterListener(listener));
        dispatch.run();
        // Registered on main gives 1, unregistered keeps 1, registered from a worker gives 2, and
        // unregistered from a worker keeps 2.
        assertEquals(List.of(1, 1, 2, 2), counts);
    }
}
