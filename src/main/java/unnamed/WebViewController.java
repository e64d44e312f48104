/*
 * Declares what the JS bridge needs from a web view: JS interfaces and calls, touch control, and
 * moving through history.
 */
package unnamed;

/** What the JS bridge needs of a web view. */
public interface WebViewController {
    void registerJsInterface(String interfaceName, JsActionResponse jsInterface);

    void callJs(String action, String jsonParams);

    void setTouchEnabled(boolean enabled);

    boolean canGoBack();

    boolean goBack();

    void stopLoading();

    void goBackOrForward(int steps);
}
