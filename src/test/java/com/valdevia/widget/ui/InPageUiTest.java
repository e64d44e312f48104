/*
 * Robolectric tests of the in-page alert views, the script-error alerts and the web page's script
 * bridge, all run against one launched main activity. Alerts are added to the activity's alert
 * layer as children, and the tests read their text views, click their buttons and check what the
 * listeners wrote to a shared log. Because posted work only runs when the main looper is idled,
 * every click or message is followed by an idle before anything is asserted. The web tests share
 * one web page per test, opened lazily by send, which clears the last loaded URL so that a script
 * reply can be told apart from silence.
 */
package com.valdevia.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.common.R;
import com.sun.net.httpserver.HttpServer;
import com.valdevia.activity.AppStartTest;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.AjxDebugMenu;
import unnamed.AlertButtonListener;
import unnamed.AlertController;
import unnamed.BasePage;
import unnamed.Callback;
import unnamed.MapGestureHelper;
import unnamed.PageManager;
import unnamed.WebViewHost;
import unnamed.WebViewWrapper;

@RunWith(RobolectricTestRunner.class)
public class InPageUiTest {
    /**
     * Log shared by every listener; each click appends its tag and then its button code, so the
     * order of clicks can be read back as one string.
     */
    private final StringBuilder clicks = new StringBuilder();
    private final NewMapActivity main;
    private final BasePage page;
    private final ViewGroup layer;
    private WebViewPage webPage;
    private WebView web;

    /**
     * JUnit makes a new instance for each test, so every test launches the app afresh and captures
     * that run's current page and alert layer.
     */
    public InPageUiTest() {
        main = AppStartTest.launch();
        page = PageManager.getCurrentPage();
        // Alerts shown in a page become children of this layer; tests check it both as the alerts'
        // parent and for turning GONE once all of them have closed.
        layer = main.findViewById(R.id.alert_layout);
    }

    /**
     * The lambda records the listener's tag followed by the `which` code the alert passes, e.g.
     * tag "p" with code -1 gives "p-1".
     */
    private AlertButtonListener log(String tag) {
        return (alert, which) -> clicks.append(tag).append(which);
    }

    private void click(View alert, int... ids) {
        for (int id : ids) {
            alert.findViewById(id).performClick();
            // Each click's effects are posted, so the looper is idled before the next click;
            // otherwise a later click could reach a view the earlier one had already closed.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View alert, int id) {
        return ((TextView) alert.findViewById(id)).getText().toString();
    }

    /**
     * The expected log "p-1n-2u-3" pairs button2 with the positive listener (-1), button1 with the
     * negative one (-2) and button3 with the neutral one (-3).
     */
    @Test
    public void alertShowsItsParamsInThePageAndEachButtonCallsItsOwnListener() {
        AlertView.Builder builder = new AlertView.Builder(main).setTitle("T").setMessage("M");
        builder.params.positiveButtonText = "P";
        builder.params.positiveButtonListener = log("p");
        builder.params.negativeButtonText = "N";
        builder.params.negativeButtonListener = log("n");
        builder.params.neutralButtonText = "U";
        builder.params.neutralButtonListener = log("u");
        AlertView alert = builder.create();
        page.showAlertView(alert);
        alert.show();
        assertSame(layer, alert.getParent());
        assertEquals("T", text(alert, R.id.alertTitle));
        assertEquals("M", text(alert, R.id.message));
        // Right after show the alert is still fading in; after 400 ms of looper time its alpha
        // must have reached exactly 1.
        assertTrue(alert.getAlpha() < 1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1f, alert.getAlpha(), 0f);
        click(alert, R.id.button2, R.id.button1, R.id.button3);
        assertEquals("p-1n-2u-3", clicks.toString());
    }

    @Test
    public void aPageAlertShowsItsButtonsAndListAndEachAnswersAndCloses() {
        List<Object> answers = new ArrayList<>();
        // Two identical show calls stack two alerts in the layer, in call order, and each click
        // answers only its own alert's callback.
        for (int i = 0; i < 2; i++) {
            Ajx.getInstance().invokeModule("alert", "show", "{title:'T',positive:'OK',negative:'No',neutral:'Later',"
                    + "items:['x','y']}", (JsFunctionCallback) args -> answers.add(args[0]));
        }
        AlertViewNew first = (AlertViewNew) layer.getChildAt(0);
        AlertViewNew second = (AlertViewNew) layer.getChildAt(1);
        assertEquals("T", text(first, R.id.alertTitle));
        assertEquals("OK No Later", text(first, R.id.button2) + " " + text(first, R.id.button1) + " "
                + text(first, R.id.button3));
        // Clicking the neutral button ("Later") on the first alert answers -3 through the
        // callback.
        click(first, R.id.button3);
        LinearLayout content = second.findViewById(R.id.contentPanel);
        // The item list is the last child of the second alert's content panel; clicking item 1
        // answers with its index, so the answers become [-3, 1].
        ListView list = (ListView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(List.of(-3, 1), answers);
        // With both alerts answered and closed, the layer holds nothing and is hidden.
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void newAlertPairsEachButtonTextWithItsListener() {
        AlertViewNew.Builder builder = new AlertViewNew.Builder(main);
        builder.params.positiveText = "OK";
        builder.params.positiveListener = (alert, which) -> clicks.append("p").append(which);
        builder.params.negativeText = "No";
        builder.params.negativeListener = (alert, which) -> clicks.append("n").append(which);
        AlertViewNew alert = builder.create();
        // Neither a title nor a message was set, so the top panel stays hidden.
        assertEquals(View.GONE, alert.findViewById(R.id.topPanel).getVisibility());
        click(alert, R.id.button2, R.id.button1);
        assertEquals("p-1n-2", clicks.toString());
        // A button index that is not one of the button codes, here 1, is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new AlertController(main, alert).setButton(1, "?", null, null));
    }

    @Test
    public void backCancelsOnlyACancelableAlert() {
        // The first alert is built while the builder is still not cancelable; the flag is set
        // afterwards, so only the second alert from this builder can be cancelled by back.
        AlertView.Builder builder = new AlertView.Builder(main).setMessage("M").setCancelListener(log("c"));
        AlertView kept = builder.create();
        builder.params.cancelable = true;
        AlertViewNew.Builder fresh = new AlertViewNew.Builder(main);
        fresh.params.cancelable = true;
        AlertViewNew dismissed = fresh.create();
        // For each alert, back is pressed: kept ignores it and stays in the layer; the second
        // alert calls the cancel listener with 0, giving "c0"; dismissed has no listener and only
        // leaves the layer.
        for (AlertLayer alert : new AlertLayer[]{kept, builder.create(), dismissed}) {
            page.showAlertView(alert);
            alert.onShow();
            shadowOf(Looper.getMainLooper()).idle();
            alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertEquals("c0", clicks.toString());
        assertSame(layer, kept.getParent());
        assertNull(dismissed.getParent());
    }

    @Test
    public void jsErrorFromAnyThreadShowsAnAlertInTheCurrentPage() throws Exception {
        // The error is raised on a worker thread; it only shows after join and an idle of the main
        // looper, so the alert is built on the main thread.
        Thread worker = new Thread(() -> Ajx.getInstance().onJsError(null, "x/files/js/a/b.js:1 boom"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        View alert = layer.getChildAt(0);
        assertEquals("Error:js run exception!", text(alert, R.id.alertTitle));
        // The shown message drops everything up to and including "files/js/", so
        // "x/files/js/a/b.js:1 boom" becomes "a/b.js:1 boom".
        assertEquals("a/b.js:1 boom", text(alert, R.id.message));
        click(alert, R.id.button2);
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void withNoPageAPlainDialogShowsAndTheErrorGoesToTheServer() throws Exception {
        ArrayBlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system choose a free loopback port, which is then written as the app's
        // server host so the error report is sent here.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The queue holds one body; the test waits up to 20 seconds for it and reads its
            // "message" field.
            bodies.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        main.getSharedPreferences("app_env", 0).edit().putString("server_host",
                "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()).commit();
        // With every page closed there is no alert layer, so the error is shown as a plain
        // AlertDialog instead.
        PageManager.getPageManager().closeAll();
        // A 100-character message is used, and the report must carry it unchanged.
        String message = "boom ".repeat(20);
        Ajx.getInstance().onJsError("T", message);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing() && shadowOf(dialog).getMessage().toString().startsWith("错误详见sd卡/"));
        assertEquals(message, new JSONObject(bodies.poll(20, TimeUnit.SECONDS)).getString("message"));
        server.stop(0);
    }

    @Test
    public void withTheDebuggerSwitchedOnJsErrorsReachTheMenuAndALongPressOnAPageOpensIt() {
        AjxDebugMenu.instance = null;
        // With the debugger flag still off, an error must not create the debug menu.
        Ajx.getInstance().onJsError("T", "e1");
        assertNull(AjxDebugMenu.instance);
        main.getSharedPreferences("SharedPreferences", 0).edit().putBoolean("ajx3_debugger", true).commit();
        // After the flag is set, opening a page by this URI lets the next error reach the menu,
        // whose text becomes the latest error message.
        Ajx.getInstance().invokeModule("app", "openUri", "valdevia://ajx3?url=path://js");
        shadowOf(Looper.getMainLooper()).idle();
        Ajx.getInstance().onJsError("T", "e2");
        assertEquals("e2", AjxDebugMenu.instance.menu.getText().toString());
        // A long press on the top page's view must be handled and must open a dialog with one list
        // row per menu item.
        assertTrue(PageManager.getTopPage().getView().performLongClick());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AjxDebugMenu.menuItems.length, menu.getListView().getAdapter().getCount());
    }

    /** Opens a web page over the home page and sends a message from its web side. */
    private String send(String message) {
        // The page and its web view are opened only once per test and reused by later sends, so
        // state such as the title bar persists between calls.
        if (web == null) {
            webPage = (WebViewPage) PageManager.getPageManager().startPage(WebViewPage.class, new Callback());
            web = webPage.getContentView().findViewById(R.id.webview);
        }
        // Loading "about:blank" first resets the last loaded URL; if the message causes no
        // "javascript:" reply, the URL is still blank and null is returned.
        web.loadUrl("about:blank");
        ((JavaScriptMethods) shadowOf(web).getJavascriptInterface("jsInterface")).send(message);
        // The bridge's reply is posted to the main thread, so the looper is idled before the last
        // loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(web).getLastLoadedUrl();
        return "about:blank".equals(url) ? null : url;
    }

    private String navBar(String param) {
        return send("{action:'changeNavBarColor',callback:'cb',param:{" + param + "}}");
    }

    private TitleBar titleBar() {
        return webPage.getContentView().findViewById(R.id.titleBar);
    }

    @Test
    public void navBarColorSetsTheTitleBarAndReplies() {
        // The back icon is read from this preference; the test image is 2 pixels wide, which the
        // later bitmap-width check relies on.
        MapGestureHelper.getInstance().getSharedPreferences().edit()
                .putString("navH5BackIcon", "file://" + getClass().getResource("/ajx/img/b.png").getPath()).commit();
        assertEquals("javascript:cb({\"_action\":\"changeNavBarColor\"})",
                navBar("navBarColor:'f00',isNavStyleDark:1"));
        assertEquals(Color.RED, ((ColorDrawable) titleBar().getBackground()).getColor());
        // A dark nav style makes the title text #222222.
        assertEquals(Color.parseColor("#222222"), titleBar().getmTitleTView().getCurrentTextColor());
        assertEquals(2, ((BitmapDrawable) titleBar().getmBackImg().getDrawable()).getBitmap().getWidth());
        // a bad colour still gets its reply; an empty one changes nothing
        assertNotNull(navBar("navBarColor:'zz'"));
        assertNotNull(navBar("navBarColor:'',isNavStyleDark:0"));
        assertEquals(Color.RED, ((ColorDrawable) titleBar().getBackground()).getColor());
    }

    @Test
    public void permissionActionAnswersWithThePermissionState() {
        // The reply reports the named permission as "rejectPermission" until the application is
        // granted it, and then as "grantedPermission".
        String ask = "{action:'checkPermission',callback:'cb',param:{permission:'android.permission.CAMERA'}}";
        String reply = "javascript:cb({\"_action\":\"checkPermission\",\"android.permission.CAMERA\":\"%s\"})";
        assertEquals(String.format(reply, "rejectPermission"), send(ask));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        assertEquals(String.format(reply, "grantedPermission"), send(ask));
        // no permission named, or the page closed: no answer
        assertNull(send("{action:'checkPermission',callback:'cb',param:{}}"));
        webPage.finish();
        assertNull(send(ask));
    }

    @Test
    public void theWebPageMovesThroughItsHistoryByTheStepsAsked() {
        // An empty message only opens the web page so that its web view exists.
        send("{}");
        WebViewWrapper history = new WebViewWrapper((WebViewHost) web);
        shadowOf(web).pushEntryToHistory("https://web.test/1");
        shadowOf(web).pushEntryToHistory("https://web.test/2");
        // Steps are relative to the current entry: -1 moves from /2 back to /1, and +1 moves
        // forward to /2 again.
        history.goBackOrForward(-1);
        assertEquals("https://web.test/1", web.getUrl());
        history.goBackOrForward(1);
        assertEquals("https://web.test/2", web.getUrl());
    }
}
