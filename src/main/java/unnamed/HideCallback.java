/*
 * Callback with a success path and a failure path carrying an ImError.
 */
package unnamed;

public interface HideCallback {
    void onSuccess();

    void onError(ImError error);
}
