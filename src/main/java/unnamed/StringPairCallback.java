/*
 * Callback that delivers two string values in a single onResult call.
 */
package unnamed;

/**
 * 回调，参数string string
 */
public interface StringPairCallback {
    void onResult(String value1, String value2);
}
