/*
 * Sends HTTP requests, given either as JSON descriptors or as built HttpRequest objects, all
 * through connect, which swaps in the looked-up domain, and exchange, which does the
 * HttpURLConnection round trip. Asynchronous calls and downloads share one daemon thread, so they
 * run one after another in submission order and a slow request delays every later one. Errors
 * never propagate: any failure becomes status 0 with an empty body, and only built requests are
 * retried, and only on that status.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's HTTP client, on HttpURLConnection. A request is a JSON descriptor:
 * {"url", "method", "body", "headers"}. It runs on the client's own thread and the callback gets the
 * response there; a failed connection answers with status 0 and an empty body. A descriptor with
 * "aosSign": {"sign": [keys]} is built by the app's NetworkRequestBuilder, so that it carries the
 * common params and the _yy_* headers with _yy_sign over those keys, its method and the https
 * decision for the app's server. Built HttpRequests are sent by execute(HttpRequest).
 */
public class HttpClient {
    /**
     * Daemon, so a queued or running request never keeps the process alive on its own.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "http-client");
        thread.setDaemon(true);
        return thread;
    });

    public void post(String request, ResultCallback callback) {
        request(request, callback);
    }

    public void request(String request, ResultCallback callback) {
        // The callback runs on the client thread, not the caller's; a null callback makes this
        // fire-and-forget.
        executor.execute(() -> {
            HttpResponse response = execute(request);
            if (callback != null) {
                callback.onResponse(response);
            }
        });
    }

    /** Stops the client's thread; requests already queued still run. */
    public void shutdown() {
        // After this, submitting another request or download throws RejectedExecutionException.
        executor.shutdown();
    }

    public HttpResponse execute(String request) {
        try {
            JSONObject descriptor = new JSONObject(request);
            // Descriptors with aosSign take the builder path and its retries; plain ones are sent
            // once with timeout 0, which HttpURLConnection treats as waiting indefinitely.
            if (descriptor.has("aosSign")) {
                return execute(buildSigned(descriptor));
            }
            Map<String, String> headers = new HashMap<>();
            JSONObject given = descriptor.optJSONObject("headers");
            if (given != null) {
                for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    headers.put(key, given.optString(key));
                }
            }
            Object body = descriptor.opt("body");
            if (body != null && !headers.containsKey("Content-Type")) {
                // A body without a header under the exact key "Content-Type" is sent as
                // application/json.
                headers.put("Content-Type", "application/json");
            }
            // "post" becomes "POST"; the body is the JSON text of an object or array, or the
            // string itself, encoded as UTF-8.
            return connect(descriptor.getString("url"), descriptor.optString("method", "get").toUpperCase(),
                    headers, body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8), 0);
        } catch (Exception e) {
            ErrorReporter.report(e);
            // Also reached for a missing url or malformed descriptor, so the caller sees the same
            // status 0 as for a dropped connection.
            return new HttpResponse(0, new byte[0]);
        }
    }

    /**
     * A null stream, which getErrorStream can give when there is no error body, yields an empty
     * array; a non-null stream is always closed.
     */
    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream and never 0 for a non-empty buffer, so
                // the loop stops only at the end.
                while ((n = input.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }

    /** Sends a built request, trying a failed connection again as often as the request allows. */
    public HttpResponse execute(HttpRequest request) {
        HttpResponse response = send(request);
        // Example: a retry count of 2 gives at most three sends, stopping at the first non-zero
        // status; an HTTP 500 is an answer and is not retried.
        for (int retry = 0; response.getStatusCode() == 0 && retry < request.getRetryCount(); retry++) {
            response = send(request);
        }
        return response;
    }

    private HttpResponse send(HttpRequest request) {
        try {
            return connect(request.getFullUrl(), request.getMethod(), request.getHeaders(), request.getBody(),
                    request.getTimeout());
        } catch (java.net.MalformedURLException e) {
            ErrorReporter.report(e);
            return new HttpResponse(0, new byte[0]);
        }
    }

    /**
     * One exchange; a body is sent with POST only. A failed connection gives status 0. The URL's
     * placeholder domain is looked up, and each response counts toward the lookup's next summary.
     */
    private HttpResponse connect(String url, String method, Map<String, String> headers, byte[] body, int timeout) {
        HttpResponse response = exchange(DomainLookupManager.getInstance().replaceDomainWithLookup(url), method, headers,
                body, timeout);
        // Every response, including status 0 failures, feeds the lookup: a 200 adds to its request
        // count, and any other code is recorded.
        if (response.getStatusCode() == 200) {
            DomainLookupManager.getInstance().incrementRequestCount();
        } else {
            DomainLookupManager.getInstance().recordStatusCode(response.getStatusCode());
        }
        return response;
    }

    private HttpResponse exchange(String url, String method, Map<String, String> headers, byte[] body, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Headers with a null name or value are skipped.
                if (header.getKey() != null && header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Any other method drops the body, so a GET descriptor's body is never sent.
            if (body != null && "POST".equals(method)) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up are read from the error stream, so the caller still gets the
            // server's error body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, readAll(in));
        } catch (Exception e) {
            ErrorReporter.report(e);
            return new HttpResponse(0, new byte[0]);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The descriptor as the request builder makes it for the app's request config. */
    HttpRequest buildSigned(JSONObject descriptor) throws org.json.JSONException {
        String method = descriptor.optString("method", "get");
        // Compared case-insensitively, so "post" and "POST" both pick buildWithBody at the end.
        boolean post = "POST".equalsIgnoreCase(method);
        AppContext app = ServiceLocator.get(AppContext.class);
        NetworkRequestBuilder builder = new NetworkRequestBuilder(app.getConfig(), new HashMap<>(), post);
        builder.requestParams.setMethod(method);
        builder.setSecure(HttpsDecisionUtil.getInstance().shouldUseHttps(false));
        builder.setUrl(descriptor.getString("url"));
        // aosSign must be an object, since getJSONObject throws otherwise; a missing "sign" array
        // signs no keys.
        JSONArray keys = descriptor.getJSONObject("aosSign").optJSONArray("sign");
        List<String> signedKeys = new ArrayList<>();
        for (int i = 0; keys != null && i < keys.length(); i++) {
            signedKeys.add(keys.getString(i));
        }
        builder.addSignedKeys(signedKeys);
        JSONObject headers = descriptor.optJSONObject("headers");
        if (headers != null) {
            for (Iterator<String> names = headers.keys(); names.hasNext(); ) {
                String name = names.next();
                builder.addHeader(name, headers.optString(name));
            }
        }
        Object body = descriptor.opt("body");
        // Unlike the plain path, no Content-Type default is added here.
        builder.setBody(body == null ? null : body.toString());
        return post ? builder.buildWithBody(null) : builder.buildRequest(null);
    }

    /** Streams the URL's body into dest on the client's thread, telling the listener how it goes. */
    public void download(String url, java.io.File dest, DownloadListener listener) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            int status = 0;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // status stays 0 if the connection fails before a response code arrives, and that
                // 0 is what onError(2, ...) then reports.
                status = connection.getResponseCode();
                // -1 when the server sends no length, so the totals passed to onStart and
                // onProgress can be -1.
                long total = connection.getContentLengthLong();
                listener.onStart(total, status);
                if (status != 200) {
                    // Error kind 1 is used only for a non-200 status; nothing is written to dest.
                    listener.onError(1, status);
                    return;
                }
                dest.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new java.io.FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Reported after each chunk, with the running byte count.
                        listener.onProgress(done, total);
                    }
                }
                listener.onFinish();
            } catch (java.io.IOException e) {
                ErrorReporter.report(e);
                // Error kind 2 covers any I/O failure, including one midway through writing; the
                // partly written dest file is not removed.
                listener.onError(2, status);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
