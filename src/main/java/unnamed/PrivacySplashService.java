/*
 * A singleton service registered with the router. While the splash lives it shows a privacy splash
 * through PrivacySplashController. At app creation it stores whether privacy was agreed in the app
 * config under "isAgreePrivacy".
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

@RouterService(
        interfaces = {OverlayService.class},
        priority = 200,
        singleton = true
)
public class PrivacySplashService extends BaseAppService {
    public PrivacySplashController splashController;

    @Override
    public void onSplashCreate(SplashContext splashContext) {
        super.onSplashCreate(splashContext);
        this.splashController = new PrivacySplashController(this.mAppContext);
        this.splashController.show(splashContext);
    }

    @Override
    public boolean onSplashBackPressed() {
        // Valid only between onSplashCreate and onSplashDestroy; outside that span the controller
        // field is null.
        return this.splashController.handleBackPressed();
    }

    @Override
    public void onSplashDestroy() {
        super.onSplashDestroy();
        this.splashController = null;
    }

    @Override
    public void onAppCreate(ActionProviderHolder appContext) {
        super.onAppCreate(appContext);
        boolean isAgreed = PrivacySplashController.isPrivacyAgreed();
        appContext.getConfig().put("isAgreePrivacy", isAgreed);
    }
}
