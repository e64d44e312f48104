/*
 * Lets an action check that its page is still open before using it.
 */
package unnamed;

/** Where JS actions run: the page of the bridge, while it is still open. */
public interface JsActionContext {
    boolean isAvailable();

    Object getPage();
}
