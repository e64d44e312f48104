/*
 * Tests the TTS player through its Java API and through the "tts" Ajx module that pages call. A
 * loopback token service hands out short-lived STS credentials for the speech engine's ticket.
 * setUp resets the shared TtsPlayer singleton, points server_host at the service, and restarts
 * NativeTts so it fetches its ticket there, waiting until it is ready. A task listener records
 * each finished text as "text=status" in results. In these tests, 30001 marks a text that played
 * and 30002 a text that failed. The helpers poll for results, for the end of playback and for the
 * ticket, since these arrive on other threads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.autonavi.minimap.ajx3.Ajx;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TtsPlayerTest {
    private HttpServer server;
    private final AtomicInteger tokenRequests = new AtomicInteger();
    /**
     * Volatile because the server thread reads it while building each token. A negative value
     * makes new tokens already expired when they arrive.
     */
    private volatile long ttl = 60_000;
    private Application app;
    private Player player;
    private final TtsPlayer tts = TtsPlayer.getInstance();
    private final List<String> results = new ArrayList<>();
    private Context startContext;

    @Before
    public void setUp() throws Exception {
        // The token service: credentials computed from the device id, a new token per request.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Derives the key id and secret from the posted device_id, numbers each token with
        // tokenRequests, and sets the expiry ttl ms from now. A body that cannot be read gets
        // status 400 with no content.
        server.createContext("/api/v1/tts/sts", exchange -> {
            JSONObject in;
            byte[] out;
            try {
                in = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                int n = tokenRequests.incrementAndGet();
                out = new JSONObject().put("stsAccessKeyId", "id-" + in.getString("device_id"))
                        .put("stsAccessKeySecret", Integer.toHexString(in.getString("device_id").hashCode()))
                        .put("stsToken", "token-" + n).put("stsExpiration", System.currentTimeMillis() + ttl)
                        .toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                out = new byte[0];
            }
            exchange.sendResponseHeaders(out.length == 0 ? 400 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        startContext = PlayerService.getInstance().getContext();
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit()
                .putString("server_host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        // The singleton is shared by all tests, so its telephony, executor, pause, listener,
        // playback and audio-mode state is reset before each one.
        TtsPlayer.telephonyManager = null;
        tts.executor = null;
        tts.resume();
        tts.clearListeners();
        tts.stopAllPlayback();
        tts.inCallMode = false;
        tts.audioModePending = false;
        player = ServiceLocator.get(Player.class);
        // The start inited the player before the token service was set; its ticket comes now.
        NativeTts.getInstance().release();
        player.init(app, new PlayerConfig());
        // Waits up to about 10 seconds for the engine, which becomes ready once its ticket has
        // arrived.
        for (int i = 0; i < 1000 && !NativeTts.getInstance().isReady(); i++) {
            Thread.sleep(10);
        }
        assertTrue(NativeTts.getInstance().isReady());
        // Callbacks can arrive off the test thread, so the results list is locked.
        player.addTask((text, status) -> {
            synchronized (results) {
                results.add(text + "=" + status);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private List<String> await(int count) throws InterruptedException {
        // Drains the main looper and polls for up to about 10 seconds. It returns a copy as soon
        // as count results exist, or whatever is there once the time runs out, so await(0) is an
        // immediate snapshot.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (results) {
                if (results.size() >= count) {
                    return new ArrayList<>(results);
                }
            }
            Thread.sleep(10);
        }
        synchronized (results) {
            return new ArrayList<>(results);
        }
    }

    private void idle() throws InterruptedException {
        for (int i = 0; i < 1000 && player.isPlaying(); i++) {
            Thread.sleep(10);
        }
        assertFalse(player.isPlaying());
    }

    private String ticket() throws InterruptedException {
        // "none" marks that no answer has come yet, so a null answer can be told apart from a
        // timeout.
        AtomicReference<String> params = new AtomicReference<>("none");
        TtsTicketUtil.requestTicket(app, ServiceLocator.get(CryptoProvider.class), params::set);
        for (int i = 0; i < 1000 && "none".equals(params.get()); i++) {
            Thread.sleep(10);
        }
        return params.get();
    }

    /** A page's call of the player, through the JS engine. */
    private static void page(String method, Object... args) {
        Ajx.getInstance().invokeModule("tts", method, args);
    }

    @Test
    public void pagesPlayTextsInOrderWithTheirCodes() throws Exception {
        assertSame(app, startContext);
        page("removeTask", "one");
        page("removeTask", "  two   words ");
        page("removeTask", "three");
        List<String> got = await(4);
        // Three texts give four results. The padded text is reported once as given with 30002, and
        // is also spoken trimmed, with inner spaces collapsed, with 30001. Its place in the order
        // is not fixed, so it is removed before the order is checked.
        assertTrue(got.remove("  two   words =30002"));
        assertEquals(Arrays.asList("one=30001", "two words=30001", "three=30001"), got);
        idle();
    }

    @Test
    public void pauseHoldsTheNextTextUntilResume() throws Exception {
        page("pause");
        page("removeTask", "held");
        // After 200 ms nothing has been reported, and the player counts as playing while paused.
        Thread.sleep(200);
        assertEquals(0, await(0).size());
        assertTrue(player.isPlaying());
        page("resume");
        assertEquals(Arrays.asList("held=30001"), await(1));
    }

    @Test
    public void soundFilesPlayAndAFailingOneIsReportedFailed() throws Exception {
        File sound = new File(app.getFilesDir(), "ding.spx");
        Files.write(sound.toPath(), new byte[3200]);
        // A text with the >>CustomizedSound: prefix plays a file. An existing file is reported by
        // its path with 30001, a missing one by the full text with 30002, and the queue goes on to
        // the next text.
        tts.playTts(">>CustomizedSound:" + sound.getPath());
        tts.playTts(">>CustomizedSound:/missing.spx");
        tts.playTts("after");
        assertEquals(Arrays.asList(sound.getPath() + "=30001", ">>CustomizedSound:/missing.spx=30002",
                "after=30001"), await(3));
        // Clearing after every text has finished reports nothing more.
        player.clear();
        assertEquals(3, await(0).size());
    }

    @Test
    public void engineNotReadyReportsTheTextFailed() throws Exception {
        // After unbind the engine is not ready, so the text fails with 30002. A later clear
        // reports nothing new.
        player.unbind();
        player.removeTask("lost");
        assertEquals(Arrays.asList("lost=30002"), await(1));
        page("clear");
        assertEquals(Arrays.asList("lost=30002"), await(0));
    }

    @Test
    public void callsStopPlaybackAndSwitchTheAudioMode() throws Exception {
        player.unbind();
        player.removeTask("waiting");
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // A ringing call fails the waiting text and sets callActive. Even with the engine back, a
        // text sent during the call is refused.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(Arrays.asList("waiting=30002"), await(1));
        assertTrue(tts.callActive);
        player.init(app, new PlayerConfig());
        for (int i = 0; i < 1000 && !NativeTts.getInstance().isReady(); i++) {
            Thread.sleep(10);
        }
        player.removeTask("refused");
        assertEquals("refused=30002", await(2).get(1));

        // With inCallMode and audioModePending set, the text plays and the pending flag is
        // cleared. After playback the audio mode is normal, and an idle call state clears
        // callActive.
        tts.inCallMode = true;
        tts.audioModePending = true;
        player.removeTask("in call");
        assertEquals("in call=30001", await(3).get(2));
        assertFalse(tts.audioModePending);
        idle();
        assertEquals(AudioManager.MODE_NORMAL, app.getSystemService(AudioManager.class).getMode());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(tts.callActive);
    }

    @Test
    public void ticketIsStoredEncryptedAndReusedUntilItExpires() throws Exception {
        int before = tokenRequests.get();
        // setUp's init already fetched a ticket, so this call reuses it and makes no request. The
        // stored form does not hold stsToken as plain text.
        JSONObject params = new JSONObject(ticket());
        assertEquals(before, tokenRequests.get());
        assertTrue(params.getString("sts_token").startsWith("token-"));
        assertEquals("software_nls_tts_offline", params.getString("sdk_code"));
        assertFalse(TtsTicketUtil.getTtsTicket().contains("stsToken"));

        // A ticket that expired 1 ms ago forces exactly one new request, which gives token-(before
        // + 1).
        TtsTicketUtil.saveTicket(new JSONObject().put("stsAccessKeyId", "a").put("stsAccessKeySecret", "b")
                .put("stsToken", "old").put("stsExpiration", System.currentTimeMillis() - 1).toString());
        assertEquals("token-" + (before + 1), new JSONObject(ticket()).getString("sts_token"));
        assertEquals(before + 1, tokenRequests.get());

        // From here new tokens are expired on arrival, and the stored value cannot be read. The
        // request yields null and leaves that stored string unchanged.
        ttl = -1000;
        LocalStore store = AppEnvironment.getInstance().getConfig().getKeyValueDao();
        store.putString("tts_ticket", "not sealed with our key");
        assertNull(ticket());
        assertEquals("not sealed with our key", TtsTicketUtil.getTtsTicket());
    }

    @Test
    public void amrEncoderWritesOneMr122FramePer160Samples() {
        AmrAudioEncoder encoder = new AmrAudioEncoder();
        encoder.init();
        Buffer frame = encoder.getBuffer();
        Arrays.fill(frame.samples, (short) 0x1200);
        byte[] out = new byte[64];
        // 160 samples make one MR122 frame of 32 bytes. Its header byte has frame type 7 in bits 3
        // to 6 and bit 2 set, which is 60. With size 80, less than one frame, encode returns 0.
        assertEquals(32, encoder.encode(frame, out));
        assertEquals((7 << 3) | 4, out[0]);
        frame.size = 80;
        assertEquals(0, encoder.encode(frame, out));
    }
}
