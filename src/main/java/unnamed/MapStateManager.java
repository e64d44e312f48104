/*
 * A process-wide flag. It is volatile, so a write on one thread is seen by reads on other threads
 * without locking.
 */
package unnamed;

/** Whether the map screen is in the background. */
public class MapStateManager {
    private static final MapStateManager INSTANCE = new MapStateManager();
    private volatile boolean inBackground;

    public static MapStateManager getInstance() {
        return INSTANCE;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isInBackground() {
        return inBackground;
    }
}
