package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.ark.AIMAuthListener;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMMessage;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {
    private final IMService im = IMService.getInstance();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/log/report", exchange -> {
            logs.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit()
                .putString("server_host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        UserSession.init(app);
        im.logout(null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ImCallback result(String name) {
        return new ImCallback() {
            @Override
            public void onSuccess() {
                events.add(name + " ok");
            }

            @Override
            public void onError(ImError error) {
                events.add(name + " " + error.code);
            }
        };
    }

    private Conversation single(String self, String other) {
        List<Conversation> out = new ArrayList<>();
        im.createSingleConversation(self, other, new HashMap<>(), new ConversationCallback() {
            @Override
            public void onSuccess(Conversation conversation) {
                out.add(conversation);
            }

            @Override
            public void onError(ImError error) {
                events.add("single " + error.code);
            }
        });
        return out.isEmpty() ? null : out.get(0);
    }

    @Test
    public void signInAndOutByUid() {
        im.login("alice", result("login"));
        assertTrue(im.isLoggedIn());
        im.login("bob", result("other uid"));
        im.logout(result("logout"));
        assertEquals(ImStatus.IM_STATUS_NON_LOGIN, im.getLoginStatus());
        assertNull(im.getServices().convService);
        im.login("bad uid!", result("refused"));
        assertFalse(im.isLoggedIn());
        assertEquals(Arrays.asList("login ok", "other uid -3", "logout ok", "refused 1001"), events);
        assertTrue(im.registerBiz("chat"));
        assertFalse(im.registerBiz("chat"));
    }

    @Test
    public void conversationsCreatedLoadedHiddenAndRemoved() {
        im.login("carol", null);
        im.addConversationListener(new ConversationListener() {
            @Override
            public void onConversationsChanged(List<Conversation> conversations) {
                events.add("changed " + conversations.get(0).cid);
            }

            @Override
            public void onConversationsRemoved(List<String> cids) {
                events.add("removed " + cids);
            }
        });
        im.addGroupChangeListener(groups -> events.add("group " + groups.get(0).title));
        im.addGroupMemberListener((cid, uids) -> events.add("members " + uids));
        Conversation single = single("carol", "dave");
        assertEquals("single:carol:dave", single.cid);
        im.createGroupConversation(Arrays.asList("dave", "erin"), "team", "", "", "", new HashMap<>(),
                new CreateGroupCallback() {
                    @Override
                    public void onSuccess(Conversation group) {
                        events.add("made " + group.members);
                    }

                    @Override
                    public void onError(ImError error) {
                        events.add("group " + error.code);
                    }
                });
        String groupCid = im.getCachedConversations().get(1).cid;
        List<String> pages = new ArrayList<>();
        LoadConversationsCallback load = new LoadConversationsCallback() {
            @Override
            public void onSuccess(List<Conversation> page, boolean hasMore) {
                pages.add(page.size() + " " + hasMore);
            }

            @Override
            public void onError(ImError error) {
                pages.add("error " + error.code);
            }
        };
        im.loadConversationsWithCid("", 1, load);
        im.loadConversationsWithCid(single.cid, 100, load);
        im.loadConversationsWithCid("", 0, load);
        assertEquals(Arrays.asList("1 true", "1 false", "error -2"), pages);

        im.hideConversation(single.cid, new HideCallback() {
            @Override
            public void onSuccess() {
                events.add("hidden");
            }

            @Override
            public void onError(ImError error) {
                events.add("hide " + error.code);
            }
        });
        assertNull(im.getCacheConversation(single.cid));
        im.getConversation(single.cid, new ConversationCallback() {
            @Override
            public void onSuccess(Conversation conversation) {
                events.add("got " + conversation.cid);
            }

            @Override
            public void onError(ImError error) {
                events.add("get " + error.code);
            }
        });
        assertEquals(Arrays.asList("changed single:carol:dave", "changed " + groupCid, "group team",
                "members [carol, dave, erin]", "made [carol, dave, erin]", "removed [single:carol:dave]",
                "hidden", "get 404"), events);
        assertEquals(single.cid, single("carol", "dave").cid);
        assertSame(im.getCacheConversation(single.cid), im.getCachedConversations().get(1));
    }

    @Test
    public void pagesSignInMakeConversationsAndSendWithTheirResultsReported() throws Exception {
        List<String> heard = new ArrayList<>();
        JsFunctionCallback page = args -> heard.add((String) args[0]);
        Ajx.getInstance().invokeModule("im", "login", "frank", page);
        Ajx.getInstance().invokeModule("im", "createSingleConversation", "frank", "gina", page);
        Ajx.getInstance().invokeModule("im", "createGroupConversation", "[\"gina\",\"hal\"]", "crew", page);
        String cid = new JSONObject(heard.get(1)).getJSONObject("conversation").getString("cid");
        assertEquals("[\"frank\",\"gina\",\"hal\"]", new JSONObject(heard.get(2)).getJSONObject("conversation").getString("members"));
        heard.clear();
        Ajx.getInstance().invokeModule("im", "sendMessage", cid, "hi", page);
        Ajx.getInstance().invokeModule("im", "sendMessage", "nowhere", "hi", page);
        Ajx.getInstance().invokeModule("im", "logout", page);
        Ajx.getInstance().invokeModule("im", "sendMessage", cid, "late", page);
        new MessageSendListenerProxy(null).OnSuccess(new AIMMessage(cid, "no callback"));
        List<String> got = new ArrayList<>();
        for (String text : heard) {
            JSONObject answer = new JSONObject(text);
            got.add(answer.getInt("code") + " " + answer.optString("progress") + answer.optString("sender") + answer.optString("text"));
        }
        assertEquals(Arrays.asList("0 0", "0 1", "0 frankhi", "404 ", "0 ", "-4 "), got);
        for (int i = 0; i < 500 && logs.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals(3, logs.size());
        assertEquals(2, logs.stream().filter(l -> l.contains("\"event\":\"onMessageSendSucc\"")).count());
        assertTrue(logs.stream().anyMatch(l -> l.contains("IMFailLog") && l.contains("\"code\":\"404\"")));
    }

    @Test
    public void kickedOffCleansUp() {
        im.login("hank", null);
        single("hank", "ivy");
        AIMManager otherDevice = new AIMManager();
        otherDevice.Login("hank", new AIMAuthListener() {
            @Override
            public void OnLoginSuccess() {
            }

            @Override
            public void OnLoginFailed(AIMError error) {
            }

            @Override
            public void OnKickout(String reason) {
            }
        });
        assertFalse(im.isLoggedIn());
        assertTrue(im.getCachedConversations().isEmpty());
        assertNull(im.getServices().convService);
        assertEquals("", UserSession.getLastUid());
        otherDevice.Logout();
        im.addGroupChangeListener(groups -> events.add("group " + groups.get(0).title));
        im.login("hank", result("again"));
        im.createGroupConversation(Arrays.asList("ivy"), "back", "", "", "", new HashMap<>(), null);
        assertEquals(Arrays.asList("again ok", "group back"), events);
    }
}
