package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes a request body for sending. */
public class PayloadEncoder {

    /** Base64 of the body's first length UTF-8 bytes, with the given Base64 flags. */
    public static String encode(String body, int length, int flags) {
        return Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), 0, length, flags);
    }
}
