/*
 * Callback interface for a request: start, result, error and cancellation.
 */
package unnamed;

public interface RequestListener {
    void onSuccess(TtsResult result);

    void onFailure(TtsError error);

    void onStart();

    void onCancel();
}
