package unnamed;

/** Sign-in: the login page, the kept token and logout. */
public interface LoginService {
    void openLoginHomePage(BasePage page, LoginCallback callback);

    void logout();

    String getToken();

    int getLoginType();

    void logoutToLoginPage();

    String getLoginData();
}
