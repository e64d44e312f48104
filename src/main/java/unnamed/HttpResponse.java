/*
 * Pairs a status code with raw body bytes; HttpClient marks a failed exchange with status 0 and an
 * empty body.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/** A finished HTTP response: its status code and body. */
public class HttpResponse {
    private final int statusCode;
    private final byte[] data;

    public HttpResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getData() {
        return data;
    }

    public String getBody() {
        // Decodes as UTF-8 on every call.
        return new String(data, StandardCharsets.UTF_8);
    }
}
