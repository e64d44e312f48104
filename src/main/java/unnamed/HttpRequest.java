/*
 * Base for built requests: builder code fills in the server URL, relative URL, headers, params,
 * timeout and retry count, and HttpClient reads them back, calling getFullUrl to join them into
 * the final address. Subclasses supply getMethod and getBody, which default to a body-less GET.
 */
package unnamed;

import android.net.Uri;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request as the request builder makes it: a server URL and a URL resolved against it,
 * headers in the order they were added, query params, timeout and retries. The app's HttpClient
 * sends it.
 */
public abstract class HttpRequest {
    protected String serverUrl;
    protected String url;
    /**
     * addHeader on an existing name replaces its value but keeps its original position.
     */
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected int timeout = 10000;
    protected int retryCount;
    /**
     * When false, getRetryCount reports 0 whatever retryCount holds.
     */
    protected boolean retryable = true;

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public void setTimeout(int timeoutMillis) {
        this.timeout = timeoutMillis;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getTimeout() {
        return timeout;
    }

    /** How many times a failed connection is tried again. */
    public int getRetryCount() {
        return retryable ? retryCount : 0;
    }

    public String getMethod() {
        return "GET";
    }

    public byte[] getBody() {
        return null;
    }

    /** The URL resolved against the server URL (either may be missing), with the params as query. */
    public String getFullUrl() throws java.net.MalformedURLException {
        String target = serverUrl == null || serverUrl.isEmpty() ? url
                : url == null || url.isEmpty() ? serverUrl : new URL(new URL(serverUrl), url).toString();
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys and values are percent-encoded; a null value becomes an empty one, as in "k=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            query.append(query.length() == 0 ? "" : "&").append(Uri.encode(entry.getKey()))
                    .append('=').append(Uri.encode(value));
        }
        if (query.length() == 0) {
            return target;
        }
        return target + (target.contains("?") ? "&" : "?") + query;
    }
}
