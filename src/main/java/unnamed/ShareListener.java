/*
 * Receives a share result as an error code and error string.
 */
package unnamed;

/** Gets the answer to a share request. */
public interface ShareListener {
    void onShareResult(int errCode, String errStr);
}
