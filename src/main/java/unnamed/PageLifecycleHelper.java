/*
 * Static shortcut that passes add and remove to the lifecycle manager's single instance, so
 * callers need no reference to it.
 */
package unnamed;

/** Registers page lifecycle listeners with the app's one lifecycle manager. */
public class PageLifecycleHelper {

    public static void addListener(PageLifecycleRegistry.PageLifecycleListener listener) {
        ActivityLifecycleManager.getInstance().addListener(listener);
    }

    public static void removeListener(PageLifecycleRegistry.PageLifecycleListener listener) {
        ActivityLifecycleManager.getInstance().removeListener(listener);
    }
}
