package unnamed;

/**
 * Holds the callback of the open login page. The page's answer (its token info JSON, with "token"
 * and "loginType") is kept in the token store and the token handed to the callback, once.
 */
public class LoginCallbackHolder {
    private static final LoginCallbackHolder INSTANCE = new LoginCallbackHolder();
    private LoginCallback callback;

    public static LoginCallbackHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void onLoginResult(String tokenInfoJson) {
        ((ConfigCenter) ServiceLocator.getService(ConfigCenter.class)).get(ConfigKey.SharedPreferences.toString())
                .putString("login_token_key", tokenInfoJson);
        LoginCallback waiting;
        synchronized (this) {
            waiting = callback;
            callback = null;
        }
        if (waiting != null) {
            waiting.onLogin(((LoginService) ServiceLocator.getService(LoginService.class)).getToken());
        }
    }
}
