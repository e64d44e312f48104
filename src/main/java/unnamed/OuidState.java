/*
 * Process-wide static flags that stay false until something sets them.
 */
package unnamed;

/** What {@link OuidSdk#init} found. */
public class OuidState {
    public static boolean initialized;
    public static boolean enabled;
}
