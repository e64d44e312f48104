/*
 * A static map from service interface to its implementation. register stores an entry and get or
 * getService look it up, with an unchecked cast to the requested type.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's service registry: the program registers its own implementation of each service at
 * start, and callers look it up by its interface.
 */
public class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        // A second registration for the same type replaces the first. ConcurrentHashMap rejects
        // null, so registering null throws NullPointerException.
        services.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        // Returns null when nothing is registered for the type.
        return (T) services.get(type);
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }
}
