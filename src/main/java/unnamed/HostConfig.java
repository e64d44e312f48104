package unnamed;

/** The app's host settings. */
public class HostConfig {

    /** The app's server URL, the base that page URLs are read against. */
    public static String getBaseUrl() {
        return AppEnvironment.getInstance().getServerHost();
    }
}
