/*
 * One interface for all player output; each method carries a different payload, from a string pair
 * to a map.
 */
package unnamed;

import java.util.Map;

/** Where the player sends its events, errors and log lines. */
public interface TtsBridge {
    void onEvent(String func, String result);

    void sendMessage(String message);

    void sendError(String error);

    void sendMap(Map<String, String> map);

    void log(String message);
}
