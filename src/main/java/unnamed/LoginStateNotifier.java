package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Tells the JS side when the IM sign-in state changes. */
public class LoginStateNotifier {
    private static final LoginStateNotifier INSTANCE = new LoginStateNotifier();
    private boolean loggedIn;

    public static LoginStateNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyLogin() {
        change(true);
    }

    public void notifyLogout() {
        change(false);
    }

    private synchronized void change(boolean login) {
        JsBridge bridge = ServiceLocator.get(JsBridge.class);
        if (loggedIn == login || bridge == null) {
            loggedIn = login;
            return;
        }
        loggedIn = login;
        JSONObject data = new JSONObject();
        try {
            data.put("login", login);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        bridge.sendEvent("imLoginStateChanged", data);
    }
}
