/*
 * Tests how requests are built, signed and sent, against a loopback server that echoes what it
 * got. The echo holds the method, URI, lower-cased headers and raw body, plus signOk, computed by
 * re-signing the same keys with RequestParams. setUp writes host, channel, product, SDK version
 * and eid to app_env with commit, reads the app's config into info, and resets the product choice.
 * The builder helper always signs _yy_eid, _yy_ts and channel, the same list the server re-signs.
 * Each request overwrites seen, so assertions read the echo of the most recent request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.autonavi.minimap.common.R;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;
import com.valdevia.webivew.page.WebViewPage;
import com.valdevia.widget.ui.TitleBar;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestBuilderTest {
    private HttpServer server;
    private RequestInfo info;
    /**
     * Set by the handler thread on every request; read by the test after execute returns.
     */
    private JSONObject seen;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server answers whether the _yy_sign it got matches the signed keys, path and body.
        server.createContext("/", exchange -> {
            try {
                JSONObject got = new JSONObject();
                JSONObject headers = new JSONObject();
                exchange.getRequestHeaders().forEach((k, v) -> {
                    try {
                        headers.put(k.toLowerCase(), v.get(0));
                    } catch (Exception ignored) {
                    }
                });
                String body = new String(HttpClient.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                got.put("method", exchange.getRequestMethod()).put("uri", exchange.getRequestURI().toString())
                        .put("headers", headers).put("body", body);
                JSONObject json = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
                JSONObject common = json.optJSONObject("commonParams");
                Map<String, String> params = new HashMap<>();
                if (common != null) {
                    json.remove("commonParams");
                    params.put("channel", common.optString("channel"));
                }
                // Uses the same key list as the builder helper, so changing one list without the
                // other makes signOk false.
                String sign = new RequestParams(info, true).buildSign(info, Arrays.asList("_yy_eid", "_yy_ts", "channel"),
                        headers, params, json.toString(), "");
                got.put("signOk", sign.equals(headers.optString("_yy_sign")));
                seen = got;
                byte[] answer = got.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            // Runs after either branch so the exchange is always released.
            exchange.close();
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit()
                .putString("server_host", "http://127.0.0.1:" + server.getAddress().getPort())
                .putString("channel", "ch1").putString("productId", "3001")
                .putString("sdkVersion", "7").putString("eid", "app-eid").commit();
        info = ServiceLocator.get(AppContext.class).getConfig();
        // Clears any product choice left by an earlier test before requests are built.
        ProductSelector.select(null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private NetworkRequestBuilder builder(boolean post) {
        NetworkRequestBuilder builder = new NetworkRequestBuilder(info, new HashMap<>(), post);
        builder.addSignedKeys(Arrays.asList("_yy_eid", "_yy_ts", "channel"));
        return builder;
    }

    /**
     * Returns the key that comes last in the map's iteration order; used to check the signature
     * header is added after all others.
     */
    private static String lastKey(Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        return keys.get(keys.size() - 1);
    }

    @Test
    public void builtJsonRequestReachesTheServerSigned() throws Exception {
        Location fix = new Location("gps");
        // The extras carry through as headers: satellites 9 becomes gps_num and adcode becomes
        // _yy_adcode.
        fix.setLongitude(116.3974335);
        fix.setLatitude(-0.000001);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 9);
        extras.putString("adcode", "110105");
        fix.setExtras(extras);
        ((LocationServiceImpl) ServiceLocator.get(LocationService.class)).onLocationChanged(fix);

        NetworkRequestBuilder builder = builder(true);
        builder.setUrl("/api/v1/check");
        builder.setBody("{\"a\":\"1\"}");
        // 5 comes back as 5000, while 3000 in the JSON case below stays 3000.
        builder.setTimeout(5);
        // The argument becomes the _yy_csid header.
        HttpRequest request = builder.buildWithBody("s-1");
        assertTrue(request instanceof JsonRequest);
        assertEquals("_yy_sign", lastKey(request.getHeaders()));
        assertEquals(5000, request.getTimeout());

        assertEquals(200, ServiceLocator.get(HttpClient.class).execute(request).getStatusCode());
        assertEquals("POST", seen.getString("method"));
        assertEquals("/api/v1/check", seen.getString("uri"));
        assertTrue(seen.getBoolean("signOk"));
        JSONObject headers = seen.getJSONObject("headers");
        assertEquals("s-1", headers.getString("_yy_csid"));
        assertEquals("400", headers.getString("_yy_domain"));
        assertEquals("9", headers.getString("gps_num"));
        assertEquals("110105", headers.getString("_yy_adcode"));
        // The eq header is the device's equipment code.
        assertEquals(DeviceInfo.getEquipmentCode(RuntimeEnvironment.getApplication()), headers.getString("eq"));
        JSONObject common = new JSONObject(seen.getString("body")).getJSONObject("commonParams");
        assertEquals("ch1", common.getString("channel"));
        assertEquals("locationSDK", common.getString("diffrom"));
        // The dif value is derived from the location fix above.
        assertEquals("0000000006F0157A00000000FFFFFFFF", common.getString("dif"));
    }

    @Test
    public void aosSignDescriptorIsSentSignedByTheHttpClient() throws Exception {
        // A descriptor with an absolute URL, a method, an aosSign list of keys to sign, and a
        // body. The client signs it, and the server sees the path and the JSON body.
        JSONObject descriptor = new JSONObject().put("url", info.getUrl() + "/api/v1/report").put("method", "post")
                .put("aosSign", new JSONObject().put("sign", new org.json.JSONArray(Arrays.asList("_yy_eid", "_yy_ts", "channel"))))
                .put("body", new JSONObject().put("operationId", 5));
        HttpResponse response = ServiceLocator.get(HttpClient.class).execute(descriptor.toString());
        JSONObject answer = new JSONObject(response.getBody());
        assertTrue(answer.getBoolean("signOk"));
        assertEquals("/api/v1/report", answer.getString("uri"));
        assertEquals(5, new JSONObject(answer.getString("body")).getInt("operationId"));
    }

    @Test
    public void requestKindsFollowMethodPayloadAndBody() throws Exception {
        HttpClient client = ServiceLocator.get(HttpClient.class);
        // Not POST: method code 0, a GET with the params and the common params in the query, signed.
        NetworkRequestBuilder get = builder(false);
        get.putParam("q", "a b");
        HttpRequest simple = get.buildRequest(null);
        assertTrue(simple instanceof SimpleRequest);
        client.execute(simple);
        assertEquals("GET", seen.getString("method"));
        Uri uri = Uri.parse(seen.getString("uri"));
        assertEquals("a b", uri.getQueryParameter("q"));
        assertEquals("ch1", uri.getQueryParameter("channel"));
        assertEquals("400", seen.getJSONObject("headers").getString("_yy_domain"));

        // POST with a payload: the payload is the body and the body's keys go in the query, encoded once.
        NetworkRequestBuilder payload = builder(true);
        // forceRemoveToken "1" leaves out the _yy_tk header. An empty csid makes the builder
        // generate a 36-character one, and the content type stays JSON.
        payload.setBody("{\"k\":\"v 1\",\"forceRemoveToken\":\"1\"}");
        payload.setPayload("raw-payload");
        HttpRequest payloadRequest = payload.buildRequest("");
        assertTrue(payloadRequest instanceof PayloadRequest);
        client.execute(payloadRequest);
        assertEquals("raw-payload", seen.getString("body"));
        assertEquals("v 1", Uri.parse(seen.getString("uri")).getQueryParameter("k"));
        JSONObject headers = seen.getJSONObject("headers");
        assertFalse(headers.has("_yy_tk"));
        assertEquals(36, headers.getString("_yy_csid").length());
        assertEquals("application/json", headers.getString("content-type"));

        // POST without a payload: the body with its common params, encoded.
        NetworkRequestBuilder json = builder(true);
        json.setBody("{\"k\":\"v\"}");
        json.setTimeout(3000);
        // A POST without a payload sends the body with its common params, Base64-encoded; the flag
        // 0 used here is Base64.DEFAULT.
        HttpRequest jsonRequest = json.buildRequest("abc");
        assertTrue(jsonRequest instanceof JsonRequest);
        assertEquals(3000, jsonRequest.getTimeout());
        client.execute(jsonRequest);
        JSONObject sent = new JSONObject(new String(Base64.decode(seen.getString("body"), 0), StandardCharsets.UTF_8));
        assertEquals("v", sent.getString("k"));
        assertEquals("ch1", sent.getJSONObject("commonParams").getString("channel"));

        // Another method with a body, as the app's client is asked: its raw body goes out, the
        // common params in the query.
        client.execute(new JSONObject().put("url", info.getUrl() + "/put").put("method", "put")
                .put("aosSign", new JSONObject()).put("body", new JSONObject().put("b", 2)).toString());
        assertEquals("/put", Uri.parse(seen.getString("uri")).getPath());
        assertEquals("ch1", Uri.parse(seen.getString("uri")).getQueryParameter("channel"));
        assertEquals("{\"b\":2}", seen.getString("body"));

        // Raw bytes.
        HttpRequest binary = builder(true).buildBytesRequest(new byte[]{1, 2, 3}, null);
        assertTrue(binary instanceof BinaryRequest);
        binary.setUrl(info.getUrl() + "/up");
        client.execute(binary);
        assertEquals(3, seen.getString("body").length());
    }

    @Test
    public void rawParamsKeepTheUrlOutAndThePaddingIn() {
        NetworkRequestBuilder builder = builder(true);
        // The URL's base is dropped and only its query is parsed. The "==" padding stays in the
        // value, and a key with no "=" gets "".
        builder.setRawParams(true, "http://h/p?a=1&sig=abc==&e");
        // The same map is read after each later call, so it sees the additions from plain query
        // strings and JSON objects, whose values are stored as strings.
        Map<String, String> params = builder.requestParams.getParams();
        assertEquals("1", params.get("a"));
        assertEquals("abc==", params.get("sig"));
        assertEquals("", params.get("e"));
        builder.setRawParams(true, "k=x==");
        assertEquals("x==", params.get("k"));
        builder.setRawParams(true, "{\"j\":2}");
        assertEquals("2", params.get("j"));
        // With false, the text is appended to the URL's query instead of parsed.
        builder.setRawParams(false, "z=9");
        assertTrue(builder.requestParams.getUrl().endsWith("?z=9"));
        builder.addHeader("h", "1");
        // Added headers show up in the builder's JSON form.
        assertEquals("1", builder.toJson().optString("h"));
    }

    @Test
    public void deviceInfoGivesTheAppsIdentity() {
        Context app = RuntimeEnvironment.getApplication();
        // The equipment code is 24 characters long and doubles as the utdid.
        assertEquals(24, DeviceInfo.getEquipmentCode(app).length());
        assertEquals(DeviceInfo.getEquipmentCode(app), DeviceInfo.getUtdid());
        assertEquals(ServiceLocator.get(DeviceIdService.class).getAdiu(), DeviceInfo.getAdiu());
        assertEquals("app-eid", DeviceInfo.getEid());
        assertEquals("ANDH7", DeviceInfo.getSdkVersionTag());
        DeviceInfo.setChannel("a b");
        // The channel is stored URL-encoded, so a space becomes %20.
        assertEquals("a%20b", DeviceInfo.getChannel());
        // Clearing the cache forces the version to be computed again.
        DeviceInfo.cachedVersion = null;
        assertFalse(DeviceInfo.getVersion().isEmpty());
    }

    @Test
    public void httpsFollowsTheDecisionLoadedAtStart() throws Exception {
        HttpsDecisionUtil https = HttpsDecisionUtil.getInstance();
        // The target SDK is loaded at start. With 34, a relative URL is joined to the base URL
        // switched to https.
        assertEquals(34, https.state.targetSdk);
        JSONObject relative = new JSONObject().put("url", "/api/v1/x").put("method", "post").put("aosSign", new JSONObject());
        HttpClient client = ServiceLocator.get(HttpClient.class);
        assertEquals(HttpsDecisionUtil.toHttps(info.getUrl()) + "/api/v1/x", client.buildSigned(relative).getFullUrl());
        // An app made for an older system, with the switch on, keeps http.
        https.state.targetSdk = 27;
        try {
            assertEquals(info.getUrl() + "/api/v1/x", client.buildSigned(relative).getFullUrl());
            https.setEnabled(RuntimeEnvironment.getApplication(), false);
            https.load(RuntimeEnvironment.getApplication());
            // After the switch is turned off and the state reloaded, shouldUseHttps(false) still
            // returns true.
            assertTrue(https.shouldUseHttps(false));
        } finally {
            https.setEnabled(RuntimeEnvironment.getApplication(), true);
            https.state.targetSdk = 34;
        }
    }

    @Test
    public void webPageShowsItsUrlOptions() {
        // Starts the splash activity, then the main activity from the splash's next intent, so
        // pages can be opened.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Robolectric.buildActivity(NewMapActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        Callback page = new Callback();
        // With open_immersion=0 the title bar stays visible despite hide_title=1. Its text comes
        // from title, and hide_progress=0 shows the progress view.
        page.putString("url", "https://h.example/p?hide_title=1&open_immersion=0&title=T&hide_progress=0");
        View shown = ((WebViewPage) PageManager.getPageManager().startPage(WebViewPage.class, page)).getContentView();
        TitleBar bar = shown.findViewById(R.id.titleBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("T", bar.getmTitleTView().getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.progress).getVisibility());

        page = new Callback();
        // Options placed after the "#" are still read: hide_title hides the bar, and the progress
        // view is gone too.
        page.putString("url", "https://h.example/p#x?hide_title=1");
        shown = ((WebViewPage) PageManager.getPageManager().startPage(WebViewPage.class, page)).getContentView();
        assertEquals(View.GONE, shown.findViewById(R.id.titleBar).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.progress).getVisibility());
        // A URI with no hierarchical query, such as mailto, has no title.
        assertNull(new UrlParams(Uri.parse("mailto:x")).getTitle());
    }

    @Test
    public void theAppsLogServiceIsTheReportClient() throws Exception {
        // With a null context no client is returned.
        assertNull(ReportClient.getInstance(null, "k"));
        LogService log = ServiceLocator.get(LogService.class);
        assertTrue(log instanceof ReportClient);
        assertTrue(log.logCollect("{\"e\":1}"));
        LogRequest request = new LogRequest();
        request.bizType = "device";
        LogResult result = ((ReportClient) log).reportData(request);
        // A report for bizType "device" fails here and echoes the bizType as its result data.
        assertFalse(result.success);
        assertEquals("device", result.resultData);
    }
}
