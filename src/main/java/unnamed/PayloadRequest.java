package unnamed;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A POST of a raw payload to a server URL; the params and common params go in the query. */
public class PayloadRequest extends HttpRequest {
    private String payload;

    public PayloadRequest(String url, Map<String, String> params, Map<String, String> commonParams, boolean retryable) {
        this.serverUrl = url;
        this.retryable = retryable;
        addParams(params);
        super.addParams(commonParams);
    }

    /**
     * The request builder hands the body's values in URL-encoded; they are kept decoded, so the
     * query encodes each value once.
     */
    @Override
    public void addParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                this.params.put(param.getKey(), param.getValue() == null ? null : Uri.decode(param.getValue()));
            }
        }
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public byte[] getBody() {
        return payload == null ? null : payload.getBytes(StandardCharsets.UTF_8);
    }
}
