/*
 * Supplies TTS parameters as a JSON string built from STS credentials. requestTicket first
 * decrypts the ticket stored under "tts_ticket" and uses it if its credentials are complete and
 * unexpired. Otherwise it asks the crypto provider for a new token, stores a valid one in
 * encrypted form, and passes either the parameters or null to the callback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsTicketUtil {

    public static class StsCredentials {
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
        public long expiration;

        /**
         * Missing keys become empty strings or 0 through optString and optLong, so they make
         * isInvalid true instead of failing here. Malformed JSON is recorded and yields null.
         */
        public static StsCredentials fromJson(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                StsCredentials sts = new StsCredentials();

                sts.accessKeyId = jsonObject.optString("stsAccessKeyId");
                sts.accessKeySecret = jsonObject.optString("stsAccessKeySecret");
                sts.securityToken = jsonObject.optString("stsToken");
                sts.expiration = jsonObject.optLong("stsExpiration");
                return sts;
            } catch (JSONException e) {
                ErrorReporter.record(e);
                return null;
            }
        }

        /**
         * An expiration of 0 or less is never treated as expired; only the three strings are
         * checked then. A positive expiration at or before the current time in milliseconds
         * invalidates the credentials.
         */
        public boolean isInvalid() {
            return TextUtils.isEmpty(accessKeyId)
                    || TextUtils.isEmpty(accessKeySecret)
                    || TextUtils.isEmpty(securityToken)
                    || (expiration > 0 && expiration <= System.currentTimeMillis());
        }
    }

    /**
     * Returns the stored value still encrypted, or an empty string when none is stored.
     */
    public static String getTtsTicket() {
        AppConfig config = AppEnvironment.getInstance().getConfig();

        LocalStore keyValueStore = config.getKeyValueDao();

        String encryptedTicket = keyValueStore.getString("tts_ticket", "");
        return encryptedTicket;
    }

    public interface ResultCallback {
        void onResult(String ttsParams);
    }

    /**
     * If a put fails, the error is recorded and the object is returned with whichever fields were
     * already set.
     */
    public static String buildTtsParams(
            Context context, CryptoProvider cryptoProvider, StsCredentials sts) {
        String workspace = WorkspaceUtil.getWorkspacePath(context);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("ak_id", sts.accessKeyId);
            jsonObject.put("ak_secret", sts.accessKeySecret);
            jsonObject.put("sts_token", sts.securityToken);
            jsonObject.put("app_key", cryptoProvider.getAppKey());
            jsonObject.put("device_id", cryptoProvider.getDeviceId());
            jsonObject.put("sdk_code", "software_nls_tts_offline");
            jsonObject.put("workspace", workspace);
            jsonObject.put("mode_type", "0");
        } catch (JSONException e) {
            ErrorReporter.record(e);
        }

        return jsonObject.toString();
    }

    public static void requestTicket(
            Context context, CryptoProvider cryptoProvider, ResultCallback callback) {

        String ticket = getTtsTicket();

        // A stored ticket with all three credential fields, not yet expired, is used without requesting a new token.
        if (!TextUtils.isEmpty(ticket)) {
            // When the stored ticket is unreadable, expired or incomplete, the code falls through
            // to request a new token.
            StsCredentials sts = StsCredentials.fromJson(cryptoProvider.decrypt(ticket));
            if (sts != null && !sts.isInvalid()) {
                callback.onResult(buildTtsParams(context, cryptoProvider, sts));
                return;
            }
        }

        cryptoProvider.requestStsToken(
                newTicket -> {
                    // A null or empty token, or one whose credentials are invalid, gives the
                    // callback null, and nothing is stored.
                    if (newTicket != null && !newTicket.isEmpty()) {
                        StsCredentials sts = StsCredentials.fromJson(newTicket);

                        if (sts != null && !sts.isInvalid()) {
                            // The token is stored before the callback runs, so later calls reuse
                            // it until it expires.
                            saveTicket(newTicket);

                            callback.onResult(buildTtsParams(context, cryptoProvider, sts));
                        } else {
                            callback.onResult(null);
                        }
                    } else {
                        callback.onResult(null);
                    }
                });
    }

    public static void saveTicket(String ticket) {
        AppConfig config = AppEnvironment.getInstance().getConfig();
        // Stored encrypted with the config's encryptor; requestTicket reads it back through
        // cryptoProvider.decrypt.
        String encryptedTicket = config.getEncryptor().encrypt(ticket);

        LocalStore keyValueStore = config.getKeyValueDao();
        keyValueStore.putString("tts_ticket", encryptedTicket);
    }
}
