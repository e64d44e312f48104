/*
 * Picks the HTTP method from the body alone: any non-null body, even an empty array, makes a POST,
 * and null makes a GET.
 */
package unnamed;

/** A request that carries a body; it is sent as POST when it has one. */
public class BodyRequest extends HttpRequest {
    protected byte[] body;

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public String getMethod() {
        return body == null ? "GET" : "POST";
    }
}
