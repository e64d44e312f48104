/*
 * Static facade over the current HostPageManager and the Application. Page queries return null or
 * an empty list when no manager is set, and page lists are copies, so callers may iterate over
 * them while pages change.
 */
package unnamed;

import android.app.Application;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/** Static access to the app's one page manager and its pages. */
public class PageManager {
    private static Application application;
    private static HostPageManager pageManager;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    static void setPageManager(HostPageManager manager) {
        pageManager = manager;
    }

    /**
     * Clears the field only while the given manager is still current, so a departing manager can't
     * unset a newer one that replaced it.
     */
    static void clearPageManager(HostPageManager manager) {
        if (pageManager == manager) {
            pageManager = null;
        }
    }

    public static HostPageManager getPageManager() {
        return pageManager;
    }

    public static BasePage getTopPage() {
        return pageManager == null ? null : pageManager.getTopPage();
    }

    public static BasePage getCurrentPage() {
        return getTopPage();
    }

    public static List<PageBackHandler> getPageList() {
        return pageManager == null ? new ArrayList<>() : new ArrayList<>(pageManager.getPageStack().getPages());
    }

    public static List<PageBackHandler> getPages() {
        return getPageList();
    }

    public static BasePage getPage(int index) {
        List<PageBackHandler> pages = getPageList();
        // Out-of-range indexes give null; index 2 of a two-page list is null. Index 0 is the
        // bottom page.
        return index >= 0 && index < pages.size() ? (BasePage) pages.get(index) : null;
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (PageBackHandler page : getPageList()) {
            ((BasePage) page).onConfigurationChanged(newConfig);
        }
    }
}
