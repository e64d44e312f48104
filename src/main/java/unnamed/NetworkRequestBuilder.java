/*
 * Assembles an HttpRequest from settings accumulated on the builder: callers set body, params,
 * headers, timeout and flags, then call one of the build methods. Each build path first fills the
 * common params (device ids, app values, location code), then adds system headers ending in a
 * signature computed over the headers and params gathered so far, all in the shared RequestParams.
 * The POST JSON paths serialize the common params into a "commonParams" object inside the body,
 * while non-POST requests add them as plain params. The new request is kept in the request field,
 * and headers, timeout, retry count and URL are copied onto it last.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequestBuilder {
    /**
     * Copied into the common params on each addCommonParams call before the computed keys, so a
     * computed key such as "diu" or "channel" replaces a fixed one of the same name.
     */
    public final Map<String, String> fixedParams;
    public RequestInfo appInfo;
    public RequestParams requestParams;
    public boolean post;
    public HttpRequest request;
    /**
     * Default timeout in milliseconds; setTimeout converts small values from seconds.
     */
    public int timeoutMillis = 10000;
    public int retryCount = 0;
    public boolean retryable = true;
    public String url;
    public boolean cacheEnabled;
    public String body;
    /**
     * Raw JSON text whose top-level keys each build method merges into the common params after
     * addCommonParams, so they override computed values with the same key; invalid JSON is
     * reported and ignored.
     */
    public String extraParams;
    public JSONObject extraJson;
    /**
     * Set by setRawParams; when true, buildPayload also copies the plain params into the top level
     * of the body JSON.
     */
    public boolean mergeExtraParams;
    /**
     * Keys handed to buildSign when the "_yy_sign" header is computed.
     */
    public List<String> signedKeys = new ArrayList<>();
    /**
     * A non-empty payload routes POST builds in buildRequest to PayloadRequest and stops
     * buildPayload from encoding the body.
     */
    public String payload;
    public boolean secure;
    /**
     * When false, addSystemParams leaves out the "_yy_tk" token header.
     */
    public boolean sendToken = true;

    public NetworkRequestBuilder(@NonNull RequestInfo appInfo, Map<String, String> fixedParams, boolean post) {
        this.appInfo = appInfo;
        this.post = post;
        this.requestParams = new RequestParams(appInfo, post);
        this.fixedParams = fixedParams;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public boolean isPost() {
        return this.post;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void addHeader(String name, String value) {
        this.requestParams.addHeader(name, value);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject toJson() {
        // Headers with a null key are skipped so the JSON holds only named headers; this JSON is
        // what addSystemParams passes to buildSign.
        Iterator<Map.Entry<String, String>> iterator = this.requestParams.getHeaders().entrySet().iterator();
        Map<String, String> headers = new HashMap<>();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey() != null) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        return new JSONObject(headers);
    }

    /**
     * Builds a JSON POST whose body is the caller's body JSON plus a "commonParams" object, sent
     * as plain text without the PayloadEncoder step that buildPayload applies.
     */
    public HttpRequest buildWithBody(String sessionId) {
        String body = this.body;
        if (this.post) {
            Map<String, String> headers = this.requestParams.getHeaders();
            // Only the lowercase "content-type" key is checked here before defaulting to JSON.
            if (headers == null || TextUtils.isEmpty(headers.get("content-type"))) {
                this.addHeader("Content-Type", "application/json");
            }

            this.addCommonParams();
            this.requestParams.getUrl();
            Map<String, String> commonParams = this.requestParams.getCommonParams();
            if (!TextUtils.isEmpty(this.extraParams)) {
                try {
                    JSONObject extraJson = new JSONObject(this.extraParams);
                    Iterator<String> keys = extraJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Extra keys override computed common params of the same name, since
                        // addCommonParams ran first.
                        commonParams.put(key, extraJson.optString(key));
                    }
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            }

            // System headers and the signature are added after all common params are in place, so
            // the signature sees the merged map.
            this.addSystemParams(this.requestParams.getCommonParams(), this.body, sessionId);
            JSONObject commonJson = new JSONObject();
            try {
                for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                    commonJson.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }

            JSONObject bodyJson = new JSONObject();
            try {
                // An empty or unparseable body yields a body holding only "commonParams"; a parse
                // failure is reported, not thrown.
                if (!TextUtils.isEmpty(body)) {
                    bodyJson = new JSONObject(body);
                }
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }

            try {
                // The "commonParams" key is set last, so it replaces any key of that name from the
                // caller's body.
                bodyJson.put("commonParams", commonJson);
                body = bodyJson.toString();
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }

            this.request = new JsonRequest();
            if (!TextUtils.isEmpty(body)) {
                try {
                    ((BodyRequest) this.request).setBody(body.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    ErrorReporter.report(e);
                }
            }

            // Added after the body has been serialized, so "output" is absent from the body's
            // commonParams but present in the map when getUrl is called on the next line.
            this.requestParams.getCommonParams().put("output", "bin");
            this.request.setServerUrl(this.requestParams.getUrl());
        }

        // Headers are copied after addSystemParams, so the system and signature headers reach the
        // request.
        Map<String, String> headers = this.requestParams.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // These final settings are applied the same way to whichever request object the path
        // built.
        this.request.setTimeout(this.timeoutMillis);
        this.request.setRetryCount(this.retryCount);
        this.request.setUrl(this.url);
        return this.request;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public void addSignedKeys(List<String> keys) {
        this.signedKeys.addAll(keys);
    }

    /**
     * Builds a BinaryRequest to the RequestParams path, carrying params and common params
     * separately along with the retryable flag; the byte body is attached only when non-null.
     */
    public HttpRequest buildBytesRequest(byte[] bytes, String sessionId) {
        this.addCommonParams();
        String path = this.requestParams.getPath();
        Map<String, String> commonParams = this.requestParams.getCommonParams();
        if (!TextUtils.isEmpty(this.extraParams)) {
            try {
                JSONObject extraJson = new JSONObject(this.extraParams);
                Iterator<String> keys = extraJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    commonParams.put(key, extraJson.optString(key));
                }
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }

        // The signature covers the common params and the this.body text, not the byte array sent
        // as the body.
        this.addSystemParams(this.requestParams.getCommonParams(), this.body, sessionId);
        this.request = new BinaryRequest(path, this.requestParams.getParams(), commonParams, this.retryable);
        if (bytes != null) {
            ((BodyRequest) this.request).setBody(bytes);
        }

        Map<String, String> headers = this.requestParams.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        this.request.setTimeout(this.timeoutMillis);
        this.request.setRetryCount(this.retryCount);
        this.request.setUrl(this.url);
        return this.request;
    }

    public final boolean hasPayload() {
        return !TextUtils.isEmpty(this.payload);
    }

    public JSONObject getExtraJson() {
        return this.extraJson;
    }

    /**
     * Picks the request type: method code 0 gives a SimpleRequest, a POST with a payload a
     * PayloadRequest, any other POST a JsonRequest with the encoded body from buildPayload, and
     * anything else a BodyRequest with the raw body.
     */
    public HttpRequest buildRequest(String sessionId) {
        String body = this.body;
        // buildPayload also fills the common params and the signed system headers, which every
        // branch, the header copy and the non-POST params below depend on.
        String payloadBody = this.buildPayload(sessionId);
        if (this.requestParams.getMethod() == 0) {
            this.request = new SimpleRequest();
            this.request.setServerUrl(this.requestParams.getUrl());
        } else if (this.post) {
            Map<String, String> headers = this.requestParams.getHeaders();
            // In this branch the payload itself is sent, and the body's top-level values are
            // URL-encoded into params.
            if (this.hasPayload()) {
                if (headers == null) {
                    this.addHeader("Content-Type", "application/json");
                } else if (TextUtils.isEmpty(headers.get("content-type")) && TextUtils.isEmpty(headers.get("Content-Type"))) {
                    this.addHeader("Content-Type", "application/json");
                }

                Map<String, String> params = this.requestParams.getParams();
                Map<String, String> commonParams = this.requestParams.getCommonParams();
                try {
                    if (!TextUtils.isEmpty(body)) {
                        // Each body value is read as a string and URL-encoded; for example {"q":"a
                        // b"} puts q = "a%20b" into params. A parse failure is reported and keeps
                        // any keys added before it.
                        JSONObject bodyJson = new JSONObject(body);
                        Iterator<String> keys = bodyJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            params.put(key, Uri.encode(bodyJson.getString(key)));
                        }
                    }
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }

                PayloadRequest payloadRequest = new PayloadRequest(this.requestParams.getUrl(), params, commonParams, true);
                payloadRequest.setPayload(this.payload);
                this.request = payloadRequest;
            } else {
                if (headers == null || TextUtils.isEmpty(headers.get("content-type"))) {
                    this.addHeader("Content-Type", "application/json");
                }

                this.request = new JsonRequest();
                // payloadBody is the result of buildPayload: the body JSON with "commonParams",
                // encoded by PayloadEncoder because no payload is set.
                if (!TextUtils.isEmpty(payloadBody)) {
                    try {
                        ((BodyRequest) this.request).setBody(payloadBody.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        ErrorReporter.report(e);
                    }
                }

                this.request.setServerUrl(this.requestParams.getUrl());
            }
        } else {
            // A non-POST request carries the caller's raw body, and its common params are attached
            // as params below rather than inside a JSON body.
            this.request = new BodyRequest();
            if (!TextUtils.isEmpty(body)) {
                try {
                    ((BodyRequest) this.request).setBody(body.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    ErrorReporter.report(e);
                }
            }

            this.request.setServerUrl(this.requestParams.getUrl());
        }

        Map<String, String> headers = this.requestParams.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // Plain params go on every request type; common params are added only when post is false,
        // since the POST JSON body already holds them in "commonParams".
        this.request.addParams(this.requestParams.getParams());
        if (!this.isPost()) {
            this.request.addParams(this.requestParams.getCommonParams());
        }

        this.request.setTimeout(this.timeoutMillis);
        this.request.setRetryCount(this.retryCount);
        this.request.setUrl(this.url);
        return this.request;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Returns the equipment code as text only when the environment config enables it, otherwise an
     * empty string, which addSystemParams still sends as the "eq" header.
     */
    public final String getEquipmentId(Context context) {
        return ServiceLocator.get(ActionProviderService.class).getEnvironment().getConfig().isEqEnabled()
                ? String.valueOf(DeviceInfo.getEquipmentCode(context)) : "";
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Fixed params are written first and then overwritten by the computed keys, so the order of
     * these puts decides which value wins.
     */
    public final void addCommonParams() {
        String diu = ServiceLocator.get(DeviceIdService.class).getDiu();
        String adiu = ServiceLocator.get(DeviceIdService.class).getAdiu();
        Map<String, String> commonParams = this.requestParams.getCommonParams();
        commonParams.putAll(this.fixedParams);
        // "diu" falls back to the adiu when the diu is empty, while "diu2" holds the raw diu even
        // when it is empty.
        commonParams.put("diu", TextUtils.isEmpty(diu) ? adiu : diu);
        commonParams.put("diu1", this.appInfo.getValue("diu1", ""));
        commonParams.put("adiu", adiu);
        commonParams.put("diu2", diu);
        commonParams.put("diu3", this.appInfo.getValue("imsi", ""));
        commonParams.put("dsrc", this.appInfo.getValue("dsrc", "AppStore"));
        commonParams.put("channel", this.appInfo.getChannel());
        commonParams.put("dbm", this.appInfo.getValue("dbm", "0"));
        String bizVersionCode = getBizVersionCode();
        // bizVersionCode is read from shared preferences and left out when empty rather than sent
        // blank.
        if (!TextUtils.isEmpty(bizVersionCode)) {
            commonParams.put("bizVersionCode", bizVersionCode);
        }

        Map<String, String> headers = this.requestParams.getHeaders();
        String dif;
        // A caller-set "dif" header is reused and marked with diffrom "ajx"; otherwise
        // buildLocationCode computes it and sets diffrom itself.
        if (headers != null && headers.containsKey("dif")) {
            dif = headers.get("dif");
            commonParams.put("diffrom", "ajx");
        } else {
            dif = this.buildLocationCode(commonParams);
        }

        commonParams.put("dif", dif);
        commonParams.put("netType", "" + NetworkInfo.getNetType(ServiceLocator.get(ActionProviderService.class).getEnvironment().getApplication()));
        commonParams.put("btCode", ServiceLocator.get(BuildInfoService.class).getBtCode());
    }

    // Encodes the rounded longitude and latitude (in millionths of a degree) as two 16-digit hex fields.
    public final String buildLocationCode(Map<String, String> params) {
        LocationService locationService = ServiceLocator.get(LocationService.class);
        Location location = locationService.getLastLocation(false);
        // The last known location is converted only when one exists; with no location both fields
        // are zero, giving 32 "0" characters.
        if (location != null) {
            location = locationService.convertLocation(location);
        }

        int longitude;
        int latitude;
        if (location != null) {
            // Six decimals, rounded half up. For example, 116.3974335 becomes 116.397434,
            // which gives the int 116397434, formatted as 0000000006F0157A.
            double roundedLongitude = new BigDecimal(location.getLongitude()).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
            double roundedLatitude = new BigDecimal(location.getLatitude()).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
            // Both values are cast to int. A negative int is printed by %X in its 32-bit
            // two's-complement form, so -1 becomes 00000000FFFFFFFF.
            longitude = (int) (roundedLongitude * 1E06);
            latitude = (int) (roundedLatitude * 1E06);
            // "illegalPos" holds the unrounded latitude first and longitude second, the reverse of
            // the order in the returned code.
            params.put("illegalPos", location.getLatitude() + "," + location.getLongitude());
            params.put("diffrom", "locationSDK");
        } else {
            params.put("diffrom", "deviceInfo");
            latitude = 0;
            longitude = 0;
        }

        return String.format("%016X", Integer.valueOf(longitude)) + String.format("%016X", Integer.valueOf(latitude));
    }

    /**
     * Returns "" when no bizVersionCode is stored.
     */
    public static String getBizVersionCode() {
        return ServiceLocator.get(ConfigCenter.class).get(ConfigKey.SharedPreferences.toString()).getString("bizVersionCode", "");
    }

    // Values above 100 are taken as milliseconds, smaller ones as seconds.
    public void setTimeout(int timeout) {
        // For example, 30 becomes 30000 ms and 100 becomes 100000 ms, while 101 stays 101 ms.
        if (timeout > 100) {
            this.timeoutMillis = timeout;
        } else {
            this.timeoutMillis = timeout * 1000;
        }
    }

    /**
     * Delegates to RequestParams with this builder's app info; addSystemParams calls it last with
     * the header JSON gathered so far.
     */
    public String buildSign(List<String> keys, JSONObject headers, Map<String, String> params, String body, String path) {
        return this.requestParams.buildSign(this.appInfo, keys, headers, params, body, path);
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getBody() {
        return this.body;
    }

    public void putParam(String key, String value) {
        this.requestParams.putParam(key, value);
    }

    public String toJsonString() {
        return this.toJson().toString();
    }

    public void setRawParams(boolean merge, String params) {
        // Null or empty input returns early and leaves the merge flag unchanged.
        if (TextUtils.isEmpty(params)) {
            return;
        }

        this.mergeExtraParams = merge;
        this.requestParams.setMergeParams(merge);
        // The merge flag also takes effect later, when buildPayload copies the merged params into
        // the body JSON.
        if (merge) {
            // Pairs after any "?" are split on "&" and each on its first "=", so a value keeps its
            // "=" padding. Only this branch URL-decodes values.
            if (params.contains("?") || params.contains("&")) {
                // Example: "x?a=1&b=c%3D" gives a = "1" and b = "c=". Text before "?" is dropped,
                // and input with "&" but no "?" is used whole because indexOf returns -1.
                String[] pairs = params.substring(params.indexOf('?') + 1).split("&");
                for (String pair : pairs) {
                    String[] keyValue = pair.split("=", 2);
                    if (keyValue.length == 2) {
                        this.putParam(keyValue[0], Uri.decode(keyValue[1]));
                    }
                    if (keyValue.length == 1) {
                        this.putParam(keyValue[0], "");
                    }
                }
                return;
            }

            JSONObject json;
            try {
                // A single "k=v" is stored without decoding. "k=" is stored with an empty value.
                if (params.contains("=")) {
                    String[] keyValue = params.split("=", 2);
                    if (keyValue.length == 2) {
                        this.putParam(keyValue[0], keyValue[1]);
                        return;
                    }
                    if (keyValue.length == 1) {
                        this.putParam(keyValue[0], "");
                        return;
                    }
                }
                // Input without "=" is parsed as a JSON object; invalid JSON is dropped silently,
                // without a report.
                json = new JSONObject(params);
            } catch (JSONException e) {
                return;
            }

            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Empty keys are skipped, and each value is taken as optString text.
                if (!TextUtils.isEmpty(key)) {
                    this.putParam(key, json.optString(key));
                }
            }
        } else {
            // Without merge the text is handed to RequestParams as a query string.
            this.addQueryString(params);
        }
    }

    /**
     * Adds the system headers and then the signature. The order matters: "_yy_sign" is computed
     * from toJson(), so only headers added before it are signed.
     */
    public final void addSystemParams(Map<String, String> params, String body, String sessionId) {
        // A product id of "3001" also gets the "_yy_domain" header.
        if (TextUtils.equals(this.appInfo.getProductId(), "3001")) {
            this.addHeader("_yy_domain", "400");
        }

        this.addHeader("_yy_ts", "" + System.currentTimeMillis());
        this.addHeader("_yy_sdk", this.appInfo.getProperty("sdkVersion"));
        String eid = ServiceLocator.get(AppBarController.class).getEid();
        boolean removeToken = false;
        // Bodies of two characters or fewer, such as "{}", are not parsed. In a parsed body,
        // forceOneApp "1" swaps in the app's own eid property and forceRemoveToken "1" drops the
        // token header; parse failures are reported and the defaults stand.
        if (body != null && body.length() > 2) {
            try {
                JSONObject bodyJson = new JSONObject(body);
                if (TextUtils.equals(bodyJson.optString("forceOneApp", "0"), "1")) {
                    eid = this.appInfo.getProperty("eid");
                }
                removeToken = TextUtils.equals(bodyJson.optString("forceRemoveToken"), "1");
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        this.addHeader("_yy_eid", eid);
        // A session id that is empty or has no "-" is replaced by a fresh random UUID, so this
        // header is never blank.
        this.addHeader("_yy_csid", TextUtils.isEmpty(sessionId) || !sessionId.contains("-") ? UUID.randomUUID().toString() : sessionId);
        if (!removeToken && this.sendToken) {
            this.addHeader("_yy_tk", ServiceLocator.get(LoginService.class).getToken());
        }

        this.addHeader("isfore", this.appInfo.getValue("isAppInForeground", "0"));
        Application application = ServiceLocator.get(ActionProviderService.class).getEnvironment().getApplication();
        this.addHeader("network", NetworkInfo.getNetworkName(application));
        this.addHeader("gps_num", String.valueOf(ServiceLocator.get(LocationService.class).getSatelliteCount()));
        this.addHeader("eq", this.getEquipmentId(application));
        String adCode = ServiceLocator.get(LocationService.class).getAdCode();
        // The adcode headers are sent only when their values are non-empty.
        if (!TextUtils.isEmpty(adCode)) {
            this.addHeader("_yy_adcode", adCode);
        }

        String userAdCode = this.appInfo.getValue("userAdCode", "");
        if (!TextUtils.isEmpty(userAdCode)) {
            this.addHeader("_yy_u_adcode", userAdCode);
        }

        this.addHeader("_yy_diu", ServiceLocator.get(DeviceIdService.class).getHeaderDiu());
        this.addHeader("encrypt", "1");
        this.addHeader("encrypt_level", "1");
        // params is the caller's common params map and body is the raw body text, not the JSON
        // that buildPayload or buildWithBody assemble afterwards.
        this.addHeader("_yy_sign", this.buildSign(this.signedKeys, this.toJson(), params, body, this.requestParams.getPath()));
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
        this.requestParams.setSecure(secure);
    }

    public void setUserAgent(String userAgent) {
        this.requestParams.setUserAgent(userAgent);
    }

    /**
     * Returns the body text for the JSON POST branch of buildRequest. The steps match
     * buildWithBody except that plain params may be merged into the body and the result is encoded
     * unless a payload is set.
     */
    public final String buildPayload(String sessionId) {
        String body = this.body;
        this.addCommonParams();
        this.requestParams.getUrl();
        Map<String, String> commonParams = this.requestParams.getCommonParams();
        try {
            if (!TextUtils.isEmpty(this.extraParams)) {
                JSONObject extraJson = new JSONObject(this.extraParams);
                Iterator<String> keys = extraJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    commonParams.put(key, extraJson.optString(key));
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        this.addSystemParams(this.requestParams.getCommonParams(), this.body, sessionId);
        JSONObject commonJson = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                commonJson.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        JSONObject bodyJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(body)) {
                bodyJson = new JSONObject(body);
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        // Merged params are written into the body's top level and override body keys of the same
        // name; "commonParams" is set after them.
        if (this.mergeExtraParams) {
            try {
                for (Map.Entry<String, String> entry : this.requestParams.getParams().entrySet()) {
                    bodyJson.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        try {
            bodyJson.put("commonParams", commonJson);
            body = bodyJson.toString();
            // The length passed is the byte count in the platform default charset, which is UTF-8
            // on Android. With a payload set, the JSON text is returned unencoded.
            if (!TextUtils.isEmpty(body) && !this.hasPayload()) {
                body = PayloadEncoder.encode(body, body.getBytes().length, 2);
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        return body;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void addQueryString(String query) {
        this.requestParams.addQueryString(query);
    }

    public void setEncrypted(boolean encrypted) {
        this.requestParams.setEncrypted(encrypted);
    }

    public void setMaxRetries(int maxRetries) {
        this.requestParams.setMaxRetries(maxRetries);
    }

    public void setSendToken(boolean sendToken) {
        this.sendToken = sendToken;
    }

    public void setCompressed(boolean compressed) {
        this.requestParams.setCompressed(compressed);
    }
}
