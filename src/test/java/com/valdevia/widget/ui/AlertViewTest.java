package com.valdevia.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.sun.net.httpserver.HttpServer;
import com.valdevia.activity.NewMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.AjxDebugMenu;
import unnamed.AlertButtonListener;
import unnamed.AlertController;
import unnamed.BasePage;
import unnamed.DialogButtonListener;
import unnamed.HostConfig;
import unnamed.PageManager;
import unnamed.SplashStatus;

@RunWith(RobolectricTestRunner.class)
public class AlertViewTest {
    private final StringBuilder clicks = new StringBuilder();
    private final NewMapActivity main;
    private final BasePage page;

    public AlertViewTest() {
        SplashStatus.INSTANCE.setReady(true);
        main = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        page = PageManager.getCurrentPage();
    }

    private AlertButtonListener log(String tag) {
        return (alert, which) -> clicks.append(tag).append(which);
    }

    private DialogButtonListener logNew(String tag) {
        return (alert, which) -> clicks.append(tag).append(which);
    }

    private void click(View alert, int... ids) {
        for (int id : ids) {
            alert.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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
        assertSame(main.findViewById(R.id.alert_layout), alert.getParent());
        assertEquals("T", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("M", ((TextView) alert.findViewById(R.id.message)).getText().toString());
        assertTrue(alert.getAlpha() < 1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1f, alert.getAlpha(), 0f);
        click(alert, R.id.button2, R.id.button1, R.id.button3);
        assertEquals("p-1n-2u-3", clicks.toString());
    }

    @Test
    public void newAlertPairsEachButtonTextWithItsListener() {
        AlertViewNew.Builder builder = new AlertViewNew.Builder(main);
        builder.params.positiveText = "OK";
        builder.params.positiveListener = logNew("p");
        builder.params.negativeText = "No";
        builder.params.negativeListener = logNew("n");
        AlertViewNew alert = builder.create();
        assertEquals("OK", ((Button) alert.findViewById(R.id.button2)).getText().toString());
        assertEquals(View.GONE, alert.findViewById(R.id.topPanel).getVisibility());
        click(alert, R.id.button2, R.id.button1);
        assertEquals("p-1n-2", clicks.toString());
        try {
            new AlertController(main, alert).setButton(1, "?", null, null);
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void listAlertBindsItsAdapterAndAnswersWithThePosition() {
        AlertViewNew.Builder builder = new AlertViewNew.Builder(main);
        builder.params.items = new CharSequence[]{"x", "y"};
        builder.params.itemClickListener = logNew("n");
        LinearLayout content = builder.create().findViewById(R.id.contentPanel);
        ListView list = (ListView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("n1", clicks.toString());
    }

    @Test
    public void backCancelsOnlyACancelableAlert() {
        AlertView.Builder builder = new AlertView.Builder(main).setMessage("M").setCancelListener(log("c"));
        AlertView kept = builder.create();
        builder.params.cancelable = true;
        AlertViewNew.Builder fresh = new AlertViewNew.Builder(main);
        fresh.params.cancelable = true;
        AlertViewNew dismissed = fresh.create();
        for (AlertLayer alert : new AlertLayer[]{kept, builder.create(), dismissed}) {
            page.showAlertView(alert);
            alert.onShow();
            shadowOf(Looper.getMainLooper()).idle();
            alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertEquals("c0", clicks.toString());
        assertSame(main.findViewById(R.id.alert_layout), kept.getParent());
        assertNull(dismissed.getParent());
    }

    @Test
    public void jsErrorFromAnyThreadShowsAnAlertInTheCurrentPage() throws Exception {
        Thread worker = new Thread(() -> AjxDebugMenu.showJsError(null, "x/files/js/a/b.js:1 boom"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout layer = main.findViewById(R.id.alert_layout);
        View alert = layer.getChildAt(0);
        assertEquals("Error:js run exception!", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("a/b.js:1 boom", ((TextView) alert.findViewById(R.id.message)).getText().toString());
        click(alert, R.id.button2);
        assertEquals(0, layer.getChildCount());
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void withNoPageAPlainDialogShowsAndTheErrorGoesToTheServer() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/common/ajx/error", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            main.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit().putString("server_host",
                    "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()).commit();
            PageManager.getPageManager().closeAll();
            String message = "boom ".repeat(20);
            AjxDebugMenu.showJsError("T", message);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing() && shadowOf(dialog).getMessage().toString()
                    .startsWith("错误详见sd卡/" + HostConfig.getRootDirName() + "/log/z_JsErrorLog.txt"));
            assertEquals(message, new org.json.JSONObject(bodies.poll(20, TimeUnit.SECONDS)).getString("message"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void debugMenuTakesJsErrorsAndOpensOnLongPress() {
        AjxDebugMenu.instance = null;
        assertFalse(AjxDebugMenu.isDebuggerEnabled());
        assertFalse(AjxDebugMenu.reportJsError("e1"));
        AjxDebugMenu.openDebugger();
        assertTrue(AjxDebugMenu.isDebuggerEnabled());
        assertTrue(AjxDebugMenu.reportJsError("e2"));
        assertEquals("e2", AjxDebugMenu.instance.menu.getText().toString());
        assertTrue(AjxDebugMenu.instance.onLongClick(main.getWindow().getDecorView()));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AjxDebugMenu.menuItems.length, menu.getListView().getAdapter().getCount());
    }
}
