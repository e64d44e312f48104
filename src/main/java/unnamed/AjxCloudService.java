/*
 * The cloud service calls the JS side uses: cancel pending work, show a toast, report an error.
 */
package unnamed;

/** The cloud service of the JS side: its pending work and its toasts. */
public interface AjxCloudService {
    void cancel();

    void showToast(String text);

    /** Sends a JS error to the server. */
    void reportError(String message);
}
