/*
 * Holds a call's action name and callbackId in public, mutable fields set by the constructor.
 */
package unnamed;

/** One call from the web side: the action's name and the JS function to answer. */
public class JsActionRequest {
    public String action;
    public String callbackId;

    public JsActionRequest(String action, String callbackId) {
        this.action = action;
        this.callbackId = callbackId;
    }
}
