/*
 * Derives one AES-128 key from a random secret and salt kept in the private "crypto" preferences,
 * and seals and opens strings under it with AES-GCM. The secret and salt are made on first use and
 * only replaced once those preferences lose them, so sealed text stays readable until then.
 * requestStsToken posts the app key and device id to the server host's STS path and passes the
 * reply body to the caller, then to the callback set through setCallback.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * The program's CryptoProvider: one AES key per install (from a stored secret and salt) for what the
 * app keeps encrypted, and STS tickets from the token service at the configured server host.
 */
public class CryptoProviderImpl implements CryptoProvider {
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * An extra listener that gets every ticket after the per-request callback has it; null means
     * none is set.
     */
    private CryptoCallback callback;

    public CryptoProviderImpl(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("crypto", Context.MODE_PRIVATE);
    }

    @Override
    public String getPublicKey() {
        // Hex of the first 8 bytes of the key's SHA-256, so the result is always 16 hex
        // characters.
        return toHex(Arrays.copyOf(sha256(key()), 8));
    }

    @Override
    public String getSecret() {
        // 16 random bytes kept Base64-encoded, which is 24 characters, made on the first call.
        return stored("secret", 16);
    }

    @Override
    public void setCallback(CryptoCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getSalt() {
        return stored("salt", 8);
    }

    @Override
    public String encrypt(String raw) {
        try {
            // A fresh 12-byte IV on every call, so sealing the same text twice gives different
            // output.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(raw.getBytes(StandardCharsets.UTF_8));
            // The output is the IV, then the ciphertext with its 16-byte tag. For example, a
            // 5-byte text gives 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            ErrorReporter.report(e);
            // An empty result marks failure, because sealed text is never empty: it holds at least
            // the 28 bytes of IV and tag.
            return "";
        }
    }

    /** The plain text, or "" when the text was not sealed with this key. */
    @Override
    public String decrypt(String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV and the rest is ciphertext and tag. GCM checks the
            // tag, so a wrong key, altered text or input shorter than 12 bytes throws and yields
            // "".
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** The TTS app key from the app's settings ("app_env"/"tts_app_key"); empty when none is set. */
    @Override
    public String getAppKey() {
        return context.getSharedPreferences("app_env", Context.MODE_PRIVATE).getString("tts_app_key", "");
    }

    @Override
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When the system gives no Android id, a random UUID is made once and kept under
        // "device_id" in the crypto preferences.
        if (TextUtils.isEmpty(id)) {
            id = prefs.getString("device_id", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    /** Asks the token service for a new ticket; the callback gets its JSON, or null on failure. */
    @Override
    public void requestStsToken(CryptoCallback cb) {
        HttpClient client = ServiceLocator.get(HttpClient.class);
        String host = AppEnvironment.getInstance().getServerHost();
        // Without an HTTP client or a server host, no request is made and the callback gets null
        // at once.
        if (client == null || host.isEmpty()) {
            cb.onResult(null);
            return;
        }
        JSONObject request = new JSONObject();
        try {
            JSONObject body = new JSONObject();
            body.put("app_key", getAppKey());
            body.put("device_id", getDeviceId());
            request.put("url", host + "/api/v1/tts/sts");
            request.put("method", "post");
            request.put("body", body);
        } catch (Exception e) {
            ErrorReporter.report(e);
            cb.onResult(null);
            return;
        }
        client.request(request.toString(), response -> {
            // Only a 200 reply counts, and its raw body is passed on unparsed; any other status
            // gives null.
            String ticket = response.getStatusCode() == 200 ? response.getBody() : null;
            cb.onResult(ticket);
            if (callback != null) {
                callback.onResult(ticket);
            }
        });
    }

    /**
     * Synchronized so two threads cannot each make a different value. commit writes to disk before
     * returning, so the value is saved before any key is derived from it.
     */
    private synchronized String stored(String name, int length) {
        String value = prefs.getString(name, "");
        if (value.isEmpty()) {
            byte[] bytes = new byte[length];
            new SecureRandom().nextBytes(bytes);
            value = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(name, value).commit();
        }
        return value;
    }

    private byte[] key() {
        // SHA-256 of the secret followed by the salt, cut to 16 bytes for an AES-128 key. It is
        // recomputed on every call.
        return Arrays.copyOf(sha256((getSecret() + getSalt()).getBytes(StandardCharsets.UTF_8)), 16);
    }

    private static byte[] sha256(byte[] in) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            // Two lower-case hex digits per byte; a negative byte prints unsigned, so -1 gives ff.
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
