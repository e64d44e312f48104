package unnamed;

/** Gets the token once the login page has signed the user in. */
public interface LoginCallback {
    void onLogin(String token);
}
