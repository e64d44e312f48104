package unnamed;

import android.os.Looper;

/**
 * Set-up for the image loader's own loopers.
 */
public final class LooperUtils {
    private LooperUtils() {
    }

    /**
     * Nothing to do on the supported platforms: their loopers release each message after handling
     * it, so an idle looper holds no stale message.
     */
    public static void prepare(Looper looper) {
    }
}
