/*
 * Callers depend only on this single send(String) method, not on how the channel is reached.
 */
package unnamed;

/** Sends a message to the app's message channel. */
public interface MessageService {
    void send(String message);
}
