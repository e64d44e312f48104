/*
 * Holds one ActionProvider, which maps page ids to page classes, and a config map of values passed
 * to actions. Both maps are plain HashMaps with no locking.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Holds the action provider: the pages that actions open, by page id. */
public class ActionProviderHolder {
    private final ActionProvider actionProvider = new ActionProvider();
    private final Map<String, Object> config = new HashMap<>();

    public ActionProvider getActionProvider() {
        return actionProvider;
    }

    public static class ActionProvider {
        private final Map<String, Class<?>> pages = new HashMap<>();

        public void registerPage(String id, Class<?> pageClass) {
            // Registering the same id again replaces the earlier class.
            pages.put(id, pageClass);
        }

        public Class<?> getPageClass(String id) {
            // Null for an id that was never registered.
            return pages.get(id);
        }
    }

    /** The values the app hands to its actions (the token, the privacy consent, ...). */
    public Map<String, Object> getConfig() {
        return config;
    }
}
