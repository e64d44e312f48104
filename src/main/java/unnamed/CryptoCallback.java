/*
 * Implementations must handle null, which means no ticket could be had.
 */
package unnamed;

/** Receives a new STS ticket from the token service, or null when none was had. */
public interface CryptoCallback {
    void onResult(String ticket);
}
