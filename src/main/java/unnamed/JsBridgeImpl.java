/*
 * Posts everything through Ajx.getInstance().postEvent: a message as the channel's event, and an
 * event's JSON as its string form.
 */
package unnamed;

import com.autonavi.minimap.ajx3.Ajx;

import org.json.JSONException;
import org.json.JSONObject;

/** Native-to-JS messages, posted as events to the JS engine. */
public class JsBridgeImpl implements JsBridge {

    @Override
    public void reportError(String protocol, String name, String code, String error) {
        JSONObject data = new JSONObject();
        try {
            data.put("protocol", protocol);
            data.put("name", name);
            data.put("code", code);
            data.put("error", error);
        } catch (JSONException e) {
            // A failed put is reported, and the partial JSON is still logged and sent as the error
            // event.
            ErrorReporter.report(e);
        }
        ErrorReporter.log("JsBridge", data.toString());
        sendEvent("error", data);
    }

    @Override
    public void sendEvent(String event, JSONObject data) {
        // A null object is posted as a null payload.
        Ajx.getInstance().postEvent(event, data == null ? null : data.toString());
    }

    @Override
    public void sendMessage(String channel, String message) {
        Ajx.getInstance().postEvent(channel, message);
    }
}
