package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request fields parsed from a JSON string. App identity is delegated to the supplied credentials.
 */
public class RequestParams implements RequestParams2 {
    public AppCredentials credentials;
    public String faceId;
    public boolean advance;
    public String orderNo;
    public String sign;
    public String nonce;
    public String userId;
    public String version;

    public RequestParams(String source, AppCredentials credentials) {
        this.credentials = credentials;
        // If the source is malformed JSON, every string field stays null and advance stays false.
        try {
            JSONObject res = new JSONObject(source);
            this.faceId = res.optString("faceId", "");
            this.userId = res.optString("userId");
            // A missing or zero isAdvance gives false. Any other integer gives true.
            this.advance = res.optInt("isAdvance") != 0;
            this.orderNo = res.optString("orderNo");
            // Missing keys read as empty strings, except version, which falls back to "1.0.0".
            this.version = res.optString("version", "1.0.0");
            this.sign = res.optString("sign");
            this.nonce = res.optString("nonce");
        } catch (JSONException e) {
            ErrorLogger.log(e);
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
}
