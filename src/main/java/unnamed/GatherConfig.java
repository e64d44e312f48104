package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What a gathering run does, set by whoever starts it: the collectors, the report timer, the passive
 * fix filters, the collect limit and where the records go.
 */
public class GatherConfig {
    /** Reports to make in all; 0 or less means no limit. */
    public static int collectLimit;
    /** Period of the report timer; 0 or less means no timer. */
    public static long collectIntervalMs;
    public static float minDistance;
    public static float maxSpeed;
    public static float minSpeed;
    public static long minIntervalMs;
    /** Path on the app's server that ReportUploader posts records to; null means no uploader. */
    public static String uploadConfig;
    public static List<CollectConfig> collectConfigs = new ArrayList<>();
    public static String source;
    public static int blockType;
    public static String moduleName = "gather";

    public static String getLogTag() {
        return "ice_" + moduleName;
    }
}
