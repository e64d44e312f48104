/*
 * Receives a DingTalk share result as an error code and message.
 */
package unnamed;

/** Gets the answer to a DingTalk share request. */
public interface ShareCallback {
    void onResult(int errCode, String errMsg);
}
