/*
 * Carries only the type number that selects which collector to build.
 */
package unnamed;

/** One collector to run: its type (1 accelerometer ... 17 temperature, see GatherManager.getCollector). */
public class CollectConfig {
    public int type;

    public CollectConfig(int type) {
        this.type = type;
    }
}
