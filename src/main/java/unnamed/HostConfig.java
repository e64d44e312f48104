package unnamed;

/** The app's host settings, as the tenant config saved them. */
public class HostConfig {
    /** The app's deep-link scheme, without "://"; the manifest's own one until a config names another. */
    public static String getScheme() {
        return AppEnvironment.INSTANCE.getPrefs().getString("scheme", "valdevia");
    }

    /** The app's server URL, the base that page URLs are read against. */
    public static String getBaseUrl() {
        return AppEnvironment.getInstance().getServerHost();
    }
}
