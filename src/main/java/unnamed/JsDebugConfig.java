/*
 * Reads the flag anew on each call and returns false when it is unset.
 */
package unnamed;

/** Whether JS debugging is on: the "js_debug" setting of the AJX debugger's store. */
public class JsDebugConfig {

    public static boolean isEnabled() {
        return ServiceLocator.get(ConfigCenter.class).get("ajx_debugger").getBoolean("js_debug", false);
    }
}
