package unnamed;

/** A GET request without a body; its params go in the query. */
public class SimpleRequest extends HttpRequest {
}
