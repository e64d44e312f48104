/*
 * Reports a routeSsid result, a progress value, or an error message.
 */
package unnamed;

public interface RouteCallback {
    void onResult(String routeSsid);

    void onProgress(String routeSsid, int progress);

    void onError(String msg);
}
