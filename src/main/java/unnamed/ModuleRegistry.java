/*
 * Keeps one page-id table per base class, created on first request. Registering an id again
 * replaces its page class.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Page classes by page id, one registry per module base class. */
public class ModuleRegistry {
    private static final Map<Class<?>, ModuleRegistry> registries = new ConcurrentHashMap<>();
    private final Map<String, Class<?>> pages = new ConcurrentHashMap<>();

    public static ModuleRegistry get(Class<?> base) {
        return registries.computeIfAbsent(base, k -> new ModuleRegistry());
    }

    public void registerPage(String id, Class<?> pageClass) {
        pages.put(id, pageClass);
    }

    public Class<?> getPageClass(String id) {
        // A null id returns null, since ConcurrentHashMap.get rejects null keys.
        return id == null ? null : pages.get(id);
    }
}
