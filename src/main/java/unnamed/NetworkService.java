/*
 * Lets the app release its network layer with one call, which NetworkModule maps to the HTTP
 * client's shutdown.
 */
package unnamed;

/** The app's network layer. */
public interface NetworkService {
    void release();
}
