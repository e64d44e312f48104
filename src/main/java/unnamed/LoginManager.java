/*
 * Keeps login state in shared preferences, where the saved token is a JSON string under
 * "login_token_key"; getToken reads its "token" field and getLoginType its "loginType" field.
 * Opening the login home page stores the callback in a shared holder and starts a script page with
 * the login URL, while logout and logoutToLoginPage both blank the stored token first.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.amap.api.navi.AmapNaviPage;
import com.valdevia.ajx3.Ajx3Page;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager implements LoginService {
    @Override
    public void openLoginHomePage(@Nullable BasePage page, @Nullable LoginCallback callback) {
        // A null page only logs and returns, so the callback is not stored either.
        if (null == page) {
            ErrorReporter.log("accountTAG", "openLoginHomePage pageContext is null");
            return;
        }
        LoginCallbackHolder.getInstance().setCallback(callback);
        Callback jsOpenCallback = new Callback();
        jsOpenCallback.put("url", AppConstants.LOGIN_PAGE_URL);
        PageNavigator.startPage(page, Ajx3Page.class, jsOpenCallback);
    }

    @Override
    public void logout() {
        clearLoginToken();
        AmapNaviPage.getInstance().exitRouteActivity();
        AppRuntime.getInstance().getSession().clear();
    }

    @Override
    public String getToken() {
        final SharedPreferences sharedPreferences = ServiceLocator
                .getService(ConfigCenter.class).get(ConfigKey.SharedPreferences.toString());
        String token = "";
        final String tokenInfoJsonStr =
                sharedPreferences.getString("login_token_key", "");
        // No saved JSON gives an empty token without parsing.
        if (TextUtils.isEmpty(tokenInfoJsonStr)) {
            return token;
        }
        try {
            final JSONObject tokenInfoJsonObj = new JSONObject(tokenInfoJsonStr);
            // optString yields an empty string when the field is missing; on malformed JSON the
            // exception is reported and the empty default is returned.
            token = tokenInfoJsonObj.optString("token");
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return token;
    }

    @Override
    public int getLoginType() {
        final SharedPreferences sharedPreferences = ServiceLocator
                .getService(ConfigCenter.class).get(ConfigKey.SharedPreferences.toString());
        final String tokenJsonStr =
                sharedPreferences.getString("login_token_key", "");
        if (TextUtils.isEmpty(tokenJsonStr)) {
            // Missing saved JSON, a missing field and malformed JSON all fall back to login type
            // 1.
            return 1;
        }
        int loginType = 1;
        try {
            final JSONObject jsonObject = new JSONObject(tokenJsonStr);
            loginType = jsonObject.optInt("loginType", 1);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

        return loginType;
    }

    @Override
    public void logoutToLoginPage() {
        // 清理token
        clearLoginToken();
        ServiceLocator.getService(AppBarController.class).openLoginPage();
    }

    /**
     * 清除保存的登录token
     */
    public final void clearLoginToken() {
        // Writes an empty string rather than removing the key, which getToken and getLoginType
        // treat as no login.
        ServiceLocator.getService(ConfigCenter.class).get(ConfigKey.SharedPreferences.toString()).putString("login_token_key", "");
        // Also nulls the token held in the action provider config, so both copies are cleared.
        ServiceLocator.getService(ActionProviderService.class).getHolder()
                .getConfig().put("token",null);
    }

    @Override
    public String getLoginData() {
        final SharedPreferences sharedPreferences = ServiceLocator
                .getService(ConfigCenter.class).get("loginServiceData");
        final String loginServiceData =
                sharedPreferences.getString("service_LoginData", null);
        return loginServiceData;
    }
}
