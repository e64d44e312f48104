/*
 * The native side's channel to JS. fireEvent and callJs default to sendMessage, so an
 * implementation only has to supply reportError, sendEvent and sendMessage.
 */
package unnamed;

import org.json.JSONObject;

/** Messages from the native side to the JS side. */
public interface JsBridge {
    void reportError(String protocol, String name, String code, String error);

    void sendEvent(String event, JSONObject data);

    /** Posts a message (a JSON string) to the JS listeners of a channel such as "mapView". */
    void sendMessage(String channel, String message);

    default void fireEvent(String channel, String message) {
        sendMessage(channel, message);
    }

    default void callJs(String channel, String message) {
        sendMessage(channel, message);
    }
}
