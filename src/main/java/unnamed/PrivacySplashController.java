package unnamed;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

/**
 * The privacy splash: answers the splash whether the user agreed to the privacy terms (kept as
 * "isAgreePrivacy" in the "privacy" preferences by the consent dialog). Without consent it keeps
 * the back press, so the splash stays until the user answers.
 */
public class PrivacySplashController {
    private final AppContext appContext;
    private SplashContext splashContext;

    public PrivacySplashController(AppContext appContext) {
        this.appContext = appContext;
    }

    public static boolean isPrivacyAgreed() {
        return AMapAppGlobal.getApplication().getSharedPreferences("privacy", Context.MODE_PRIVATE)
                .getBoolean("isAgreePrivacy", false);
    }

    public void show(SplashContext splashContext) {
        this.splashContext = splashContext;
        splashContext.privacyAgreed = isPrivacyAgreed();
    }

    public boolean handleBackPressed() {
        return splashContext != null && !isPrivacyAgreed();
    }
}
