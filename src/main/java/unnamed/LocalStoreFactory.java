package unnamed;

/** The app's local stores, by name. */
public interface LocalStoreFactory {
    LocalStore get(String name);
}
