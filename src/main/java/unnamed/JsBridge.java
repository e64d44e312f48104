package unnamed;

import org.json.JSONObject;

/** Messages from the native side to the JS side. */
public interface JsBridge {
    void reportError(String protocol, String name, String code, String error);

    void sendEvent(String event, JSONObject data);
}
