/*
 * Holds request parameters in one of two roles, chosen by the constructor. The JSON-string
 * constructor fills the RequestParams2 identity fields and takes the app id, license and token
 * from AppCredentials. The RequestInfo constructor starts an HTTP request whose headers, params,
 * query and flags are set through the mutators and read back as the URL, path, method code and
 * sign value.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams implements RequestParams2 {
    public AppCredentials credentials;
    public String faceId;
    public boolean advance;
    public String orderNo;
    public String sign;
    public String nonce;
    public String userId;
    public String version;

    /**
     * If parsing fails, the error is logged and every field stays null or false, since the
     * JSONObject constructor throws before any field is set. A missing key gives "" from
     * optString, except faceId and version, which fall back to "" and "1.0.0" as given.
     */
    public RequestParams(String source, AppCredentials credentials) {
        this.credentials = credentials;
        try {
            JSONObject res = new JSONObject(source);
            this.faceId = res.optString("faceId", "");
            this.userId = res.optString("userId");
            // Any non-zero value, such as 2, means true; an absent or non-numeric value reads as 0
            // and so false.
            this.advance = res.optInt("isAdvance") != 0;
            this.orderNo = res.optString("orderNo");
            this.version = res.optString("version", "1.0.0");
            this.sign = res.optString("sign");
            this.nonce = res.optString("nonce");
        } catch (JSONException e) {
            ErrorReporter.log(e);
        }
    }

    @Override
    public String getFaceId() {
        return this.faceId;
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    @Override
    public boolean isAdvance() {
        return this.advance;
    }

    @Override
    public String getOrderNo() {
        return this.orderNo;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public String getSign() {
        return this.sign;
    }

    @Override
    public String getNonce() {
        return this.nonce;
    }

    /**
     * The three credential getters need the JSON constructor's non-null credentials; the
     * RequestInfo constructor leaves credentials null.
     */
    @Override
    public String getAppId() {
        return this.credentials.getAppId();
    }

    @Override
    public String getLicense() {
        return this.credentials.getLicense();
    }

    @Override
    public String getAppToken() {
        return this.credentials.getAppToken();
    }

    // The HTTP request params that NetworkRequestBuilder fills: made with the (RequestInfo, boolean)
    // constructor, which leaves the verification fields above unset.
    public RequestInfo requestInfo;
    public boolean post;
    public String method;
    /**
     * LinkedHashMaps keep insertion order, and the getters return these same maps, so a caller's
     * edits change the request directly.
     */
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> commonParams = new LinkedHashMap<>();
    public String query = "";
    public boolean mergeParams;
    public boolean secure;
    public boolean encrypted;
    public boolean compressed;
    public String userAgent;
    public int maxRetries;

    public RequestParams(RequestInfo requestInfo, boolean post) {
        this.requestInfo = requestInfo;
        this.post = post;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    /** The app's server URL (https when secure) with the added query string. */
    public String getUrl() {
        // Example: a URL that already holds ?x=1, with query y=2, gets &y=2 appended; a URL with
        // no ? gets ?y=2.
        String url = secure ? HttpsDecisionUtil.toHttps(requestInfo.getUrl()) : requestInfo.getUrl();
        return TextUtils.isEmpty(query) ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    public String getPath() {
        // Taken from the URL before any https conversion; a URL with no path gives "".
        String path = Uri.parse(requestInfo.getUrl()).getPath();
        return path == null ? "" : path;
    }

    /** The request's own HTTP method ("get", "put", ...); unset, it is POST or GET as made. */
    public void setMethod(String method) {
        this.method = method;
    }

    /** The HttpMethod code: GET (0) for a GET, which has no body, POST (1) for any method with one. */
    public int getMethod() {
        // Example: setMethod("put") yields POST's ordinal, and "get" in any case yields GET's.
        // With method unset and post false, the name is "GET".
        String name = method != null ? method : post ? "POST" : "GET";
        return (HttpMethod.GET.name().equalsIgnoreCase(name) ? HttpMethod.GET : HttpMethod.POST).ordinal();
    }

    public void addQueryString(String query) {
        // Example: the first call with a=1 sets "a=1", and a later call with b=2 makes "a=1&b=2".
        // Values are joined as given, without encoding.
        this.query = TextUtils.isEmpty(this.query) ? query : this.query + "&" + query;
    }

    /**
     * The _yy_sign value: the MD5 of the signed keys' values (from the headers, else the params),
     * the path and the body, in that order.
     */
    public String buildSign(RequestInfo requestInfo, List<String> signedKeys, JSONObject headers, Map<String, String> params,
            String body, String path) {
        // Example: keys [k1, k2], header k1 = "x", param k2 = "y", path "/p" and body "{}" hash
        // the text "xy/p{}". A key found in neither adds nothing.
        StringBuilder text = new StringBuilder();
        for (String key : signedKeys) {
            String value = headers.has(key) ? headers.optString(key) : params.get(key);
            text.append(value == null ? "" : value);
        }
        text.append(path == null ? "" : path).append(body == null ? "" : body);
        return Md5Utils.md5OfString(text.toString());
    }

    public void setMergeParams(boolean mergeParams) {
        this.mergeParams = mergeParams;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        // Also replaces any earlier User-Agent header, so the header and the field stay equal.
        headers.put("User-Agent", userAgent);
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
