/*
 * Filled by SplashStore.parseSplashInfo, one per entry of a config's items array.
 */
package unnamed;

/** One splash-ad item: its id (also its cached file's name) and its image. */
public class SplashItem {
    public String id;
    public String imageUrl;
}
