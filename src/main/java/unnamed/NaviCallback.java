/*
 * Contract through which a navigation play request arrives as one raw JSON string.
 */
package unnamed;

/** Receives a navigation play request as JSON. */
public interface NaviCallback {
    void play(String json);
}
