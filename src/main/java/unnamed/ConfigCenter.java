package unnamed;

/** The app's local config stores, by name. */
public interface ConfigCenter {
    LocalStore get(String name);
}
