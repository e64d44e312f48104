/*
 * Supplies host-wide settings as static lookups: the scheme from the shared preferences, the
 * server host from the app environment, and a fixed folder name and fixed ARGB dialog colours.
 */
package unnamed;

/** The app's host settings, as the tenant config saved them. */
public class HostConfig {
    /** The app's deep-link scheme, without "://"; the manifest's own one until a config names another. */
    public static String getScheme() {
        // Read on every call, so a newly saved "scheme" value is picked up by the next lookup.
        return AppEnvironment.INSTANCE.getPrefs().getString("scheme", "valdevia");
    }

    /** The app's server URL, the base that page URLs are read against. */
    public static String getBaseUrl() {
        return AppEnvironment.getInstance().getServerHost();
    }

    /** The app's folder on the sd card. */
    public static String getRootDirName() {
        return "valdevia";
    }

    /** The colours of the app's dialogs. */
    public static int getThemeColor() {
        return 0xFF1A73E8;
    }

    public static int getGradientStartColor() {
        return 0xFF4A90F0;
    }

    public static int getGradientEndColor() {
        return 0xFF1A73E8;
    }

    public static int getButtonTextColor() {
        return 0xFFFFFFFF;
    }
}
