/*
 * Drives the app's WeChat and DingTalk sharing and its login flow under Robolectric, getting each
 * service from ServiceLocator. Fake WeChat and DingTalk apps are put in place through the SDK
 * factories' installApp hooks, and each answers a request with a response. The test then creates
 * the activity that answer started, so the response travels back to the caller's callback.
 * Callbacks append to heard, and the assertions read it in order. The login tests launch the
 * splash and then the map activity, close the Ajx login page by invoking its close method, and
 * check the token through a loopback server that echoes it back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.autonavi.minimap.ajx3.Ajx;
import com.sun.net.httpserver.HttpServer;
import com.valdevia.app.ddshare.DDShareActivity;
import com.valdevia.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;
import com.valdevia.ajx3.Ajx3Page;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each callback appends one string, and the assertions compare its toString, so the order of
     * the entries matters.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void uninstallOtherApps() {
        // Passing null removes the fake app, so a test that installs none sees WeChat and DingTalk
        // as absent whatever ran before it.
        WXAPIFactory.installApp(null);
        DDShareApiFactory.installApp(null);
    }

    /** The activity the other app's answer starts, as the system would create it. */
    private Activity answeredActivity() {
        // Takes the intent that the fake app's answer started. Only its extras are copied into a
        // plain Activity, so the new activity carries the answer without its target component.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(Activity.class, new Intent().putExtras(started.getExtras())).create().get();
    }

    @Test
    public void weChatShareReachesWeChatAndItsAnswerTheListener() {
        List<String> titles = new ArrayList<>();
        // The fake WeChat records each shared title and answers with errStr "shared". errCode
        // keeps its default, which the listener reports as 0.
        WXAPIFactory.installApp(req -> {
            titles.add(((SendMessageToWX.Req) req).message.title);
            BaseResp resp = new BaseResp();
            resp.errStr = "shared";
            return resp;
        });
        SocialShareProxy share = (SocialShareProxy) ServiceLocator.get(ShareService.class);
        share.initialize(app, "driver");
        assertTrue(share.isInstalled());
        share.shareContent("My route", "to the airport", 0, (code, msg) -> heard.add(code + " " + msg));
        assertEquals("[My route]", titles.toString());

        // Creating the entry activity from the intent that WeChat's answer started delivers the
        // response to the listener and finishes the activity.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        assertEquals("[0 shared]", heard.toString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutWeChatNothingIsSent() {
        SocialShareProxy share = (SocialShareProxy) ServiceLocator.get(ShareService.class);
        share.initialize(app, "driver");
        assertFalse(share.isInstalled());
        // With WeChat absent, sendRequest returns false, no activity is started and the listener
        // is never called.
        assertFalse(share.sendRequest(new SendMessageToWX.Req(), (code, msg) -> heard.add("heard")));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(heard.isEmpty());
    }

    private void dingTalkAnswers(int code, String msg) {
        // Each call replaces the previous fake DingTalk with one that answers every request with
        // the given code and message.
        DDShareApiFactory.installApp(req -> {
            com.android.dingtalk.share.ddsharemodule.message.BaseResp resp =
                    new com.android.dingtalk.share.ddsharemodule.message.BaseResp();
            resp.mErrCode = code;
            resp.mErrStr = msg;
            return resp;
        });
    }

    /**
     * Only onResp records anything, so each "activity told" in heard marks one answer the handler
     * passed on.
     */
    private final ShareActivityListener activityListener = new ShareActivityListener() {
        public void onReq(Activity activity) {
        }

        public void onResp(Activity activity) {
            heard.add("activity told");
        }
    };

    @Test
    public void dingTalkShareIsAnsweredAndCounted() {
        ShareApi share = ServiceLocator.get(ShareApi.class);
        // Flushing empties the pending statistics first, so the counts below start from zero.
        StatisticsManager.getInstance().flush();
        dingTalkAnswers(0, "ok");
        assertTrue(share.isAppInstalled());
        assertTrue(share.sendReq(new com.android.dingtalk.share.ddsharemodule.message.BaseReq(),
                (code, msg) -> heard.add(code + " " + msg)));
        // onCreate hands the answer to the send callback before the listener, as the order "0 ok,
        // activity told" shows. A successful answer adds one pending statistics record.
        share.onCreate(null, answeredActivity(), activityListener);
        assertEquals("[0 ok, activity told]", heard.toString());
        assertEquals(1, StatisticsManager.getInstance().getPendingCount());

        // A share the user cancelled reaches the callback but is not counted.
        dingTalkAnswers(-2, "cancelled");
        share.sendReq(new com.android.dingtalk.share.ddsharemodule.message.BaseReq(),
                (code, msg) -> heard.add(code + " " + msg));
        share.onCreate(null, answeredActivity(), activityListener);
        assertEquals("[0 ok, activity told, -2 cancelled, activity told]", heard.toString());
        assertEquals(1, StatisticsManager.getInstance().getPendingCount());

        // The app's share activity hands DingTalk's answer on and closes.
        dingTalkAnswers(0, "again");
        share.sendReq(new com.android.dingtalk.share.ddsharemodule.message.BaseReq(),
                (code, msg) -> heard.add(code + " " + msg));
        // Here the answer's intent is used whole, so it targets DDShareActivity, which passes the
        // response on and finishes itself.
        DDShareActivity shareActivity = Robolectric.buildActivity(DDShareActivity.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        assertTrue(heard.toString().endsWith("0 again]"));
        assertTrue(shareActivity.isFinishing());
    }

    @Test
    public void withoutDingTalkNothingIsSentAndAShareActivityWithoutApiCloses() {
        ShareApi share = ServiceLocator.get(ShareApi.class);
        assertFalse(share.isAppInstalled());
        assertFalse(share.sendReq(new com.android.dingtalk.share.ddsharemodule.message.BaseReq(),
                (code, msg) -> heard.add("heard")));
        assertNull(shadowOf(app).getNextStartedActivity());

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // A handler created directly has no DingTalk API, so onCreate only finishes the activity
        // and calls no listener.
        new DingTalkShareHandler().onCreate(null, activity, activityListener);
        assertTrue(activity.isFinishing());
        assertTrue(heard.isEmpty());
    }

    private static BasePage launch() {
        // Starts the app as the launcher would, then builds the map activity from the intent the
        // splash started. The map activity's home page becomes the top page.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Robolectric.buildActivity(NewMapActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return PageManager.getTopPage();
    }

    private static String topUrl() {
        // Page changes are posted to the main looper, so it is drained before the top page's JS
        // path is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Ajx3Page) PageManager.getTopPage()).getAjxView().getAjxContext().getJsPath();
    }

    @Test
    public void loginPagesAnswerReachesTheCallerAndItsTokenRidesOnRequestsUntilLogout() throws Exception {
        // Port 0 picks a free loopback port. The handler echoes the _yy_tk header as the body.
        // Since "" + null gives "null", an empty body means the header was sent empty, not left
        // out.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] token = ("" + exchange.getRequestHeaders().getFirst("_yy_tk")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, token.length);
            exchange.getResponseBody().write(token);
            exchange.close();
        });
        server.start();
        // A request description for HttpClient.execute: a POST to the echo server with an empty
        // aosSign object.
        String signed = new JSONObject().put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/x")
                .put("method", "post").put("aosSign", new JSONObject()).toString();
        HttpClient client = ServiceLocator.get(HttpClient.class);
        try {
            LoginService login = ServiceLocator.get(LoginService.class);
            BasePage home = launch();
            login.openLoginHomePage(home, heard::add);
            assertEquals(AppConstants.LOGIN_PAGE_URL, topUrl());

            // Closing the login page with a token passes the token to the callback given to
            // openLoginHomePage. The home page is back on top and the loginType is stored.
            Ajx.invoke(PageManager.getTopPage(), "close", "{\"token\":\"tk-1\",\"loginType\":2}");
            assertEquals("[tk-1]", heard.toString());
            assertTrue(PageManager.getTopPage() == home);
            assertEquals(2, login.getLoginType());
            assertEquals("tk-1", client.execute(signed).getBody());

            AppRuntime.getInstance().getSession().put("user", "u");
            // Logout empties the session and the token sent on requests, and sets the login type
            // back to 1.
            login.logout();
            assertEquals("", client.execute(signed).getBody());
            assertEquals(1, login.getLoginType());
            assertTrue(AppRuntime.getInstance().getSession().isEmpty());
        } finally {
            // Stopped in finally, so a failing assertion does not leave the server running.
            server.stop(0);
        }
    }

    @Test
    public void logoutToLoginPageWithNoTokenOpensTheLoginPage() {
        LoginService login = ServiceLocator.get(LoginService.class);
        BasePage home = launch();
        // No page to start from: nothing opens and the callback is not kept.
        login.openLoginHomePage(null, heard::add);
        assertTrue(PageManager.getTopPage() == home);
        ((ConfigCenter) ServiceLocator.get(ConfigCenter.class)).get("SharedPreferences").clear();

        // The preferences cleared above hold no token, so after logoutToLoginPage the token is
        // empty and the login page is on top.
        login.logoutToLoginPage();
        assertEquals("", login.getToken());
        assertEquals(AppConstants.LOGIN_PAGE_URL, topUrl());
        // The token from close is stored with no callback registered. heard stays empty because
        // the callback passed with a null page was dropped.
        Ajx.invoke(PageManager.getTopPage(), "close", "{\"token\":\"tk-2\"}");
        assertEquals("tk-2", login.getToken());
        assertTrue(heard.isEmpty());
    }
}
