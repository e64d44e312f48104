/*
 * One callback with the raw domain rules text.
 */
package unnamed;

/** Receives the raw domain rules each time a lookup stores them. */
public interface SocketCallback {
    void callback(String rawResult);
}
