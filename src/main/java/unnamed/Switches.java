/*
 * Reads three boolean switches and one interval from AjxCloudConfig, looked up through
 * ServiceLocator on each call. When no config is registered, the switches are on and the interval
 * is 300000 ms.
 */
package unnamed;

/** The bundle update's remote switches, from the cloud config; on unless the config turns them off. */
public class Switches {
    public static class Config {
        /** The least time between two checks of type "2". */
        public long checkIntervalMs;
    }

    private static boolean on(String key) {
        AjxCloudConfig config = ServiceLocator.get(AjxCloudConfig.class);
        // A missing config, or a config without the key, counts as enabled.
        return config == null || config.getBoolean(key, true);
    }

    public static boolean isRollbackEnabled() {
        return on("ajx_rollback_enable");
    }

    public static boolean isPublishTouchEnabled() {
        return on("ajx_publish_touch_enable");
    }

    public static boolean isSamePublishEnabled() {
        return on("ajx_same_publish_enable");
    }

    public static Config getConfig() {
        AjxCloudConfig config = ServiceLocator.get(AjxCloudConfig.class);
        Config result = new Config();
        // The interval is stored as text. With neither a config nor the key, the string "300000"
        // is parsed, which is five minutes.
        result.checkIntervalMs = Long.parseLong(config == null ? "300000" : config.getString("ajx_check_interval_ms", "300000"));
        return result;
    }
}
