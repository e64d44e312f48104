/*
 * Gives the ActionProviderHolder and, through default methods, the AppContext looked up in the
 * ServiceLocator.
 */
package unnamed;

/** Gives the holder of the app's action provider. */
public interface ActionProviderService {
    ActionProviderHolder getHolder();

    /** The app's environment: the application and its request config. */
    default AppContext getEnvironment() {
        return ServiceLocator.get(AppContext.class);
    }

    /** Holds the app's request config. */
    default AppContext getConfigHolder() {
        // Both this and getAppContext return the same AppContext as getEnvironment, looked up
        // again on each call.
        return getEnvironment();
    }

    /** The app's identity and config. */
    default AppContext getAppContext() {
        return getEnvironment();
    }
}
