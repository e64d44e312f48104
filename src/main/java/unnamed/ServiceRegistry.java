/*
 * Creates implementations by reflection and stores them in ServiceLocator under an interface. When
 * singleton is set, a cache keyed by implementation class reuses one instance across interfaces.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers an implementation class under a service interface, in ServiceLocator's store. With
 * singleton set, one instance of the class serves every interface it is registered under.
 */
public class ServiceRegistry {
    /**
     * Guarded by the synchronized register, since HashMap is not thread-safe.
     */
    private static final Map<Class<?>, Object> singletons = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> void register(Class<T> api, String name, Class<?> impl, int priority, boolean singleton) {
        try {
            // Without singleton the cache is never read or written, so each call builds a new
            // instance.
            Object instance = singleton ? singletons.get(impl) : null;
            if (instance == null) {
                // Needs an accessible no-argument constructor. A reflection failure is reported
                // and nothing is registered for api.
                instance = impl.getDeclaredConstructor().newInstance();
                if (singleton) {
                    singletons.put(impl, instance);
                }
            }
            ServiceLocator.register(api, (T) instance);
        } catch (ReflectiveOperationException e) {
            ErrorReporter.report(e);
        }
    }
}
