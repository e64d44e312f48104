/*
 * Starts a page through a manager. Starting from a page prefers that page's own manager and falls
 * back to the global one, returning null when neither exists.
 */
package unnamed;

/** Opens pages: on the manager of a given page, or on a given manager. */
public class PageNavigator {

    public static BasePage startPage(BasePage from, Class<?> pageClass, Callback callback) {
        HostPageManager manager = from.getPageManager() != null ? from.getPageManager() : PageManager.getPageManager();
        return manager == null ? null : manager.startPage(pageClass, callback);
    }

    public static BasePage startPage(HostPageManager manager, Class<?> pageClass, Callback callback) {
        return manager.startPage(pageClass, callback);
    }
}
