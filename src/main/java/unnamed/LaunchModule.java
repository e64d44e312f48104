/*
 * Registers the app's services with ServiceLocator when the launch module starts, then readies the
 * JS engine: bundle updates, native modules, view factories and the JS error listener. Several
 * objects are built once and registered under more than one name, such as the cloud config, the
 * player and the monitor, so every user shares one instance. Order matters wherever a step reads a
 * service: the share registration and the monitor both read AppContext through ServiceLocator, so
 * it must already be registered.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.ajx3.modules.ModuleAmapApp;
import com.valdevia.ajx3.modules.ModuleIm;
import com.valdevia.ajx3.modules.ModuleSchemeTest;
import com.valdevia.ajx3.views.Ajx3Barchart;
import com.valdevia.ajx3.views.Ajx3CustomTrafficProgressView;
import com.valdevia.ajx3.views.Ajx3DriverWayView;
import com.valdevia.ajx3.views.Ajx3NextTurnTipView;
import com.valdevia.ajx3.views.Ajx3SpeedView;
import com.valdevia.ajx3.views.Ajx3ZoomInIntersectionView;
import com.valdevia.ajx3.views.videorecord.VideoRecordTextureView;
import com.valdevia.main.MainServiceImpl;
import com.valdevia.widget.ui.AlertViewNew;

/** The launch module: the services of the splash, the shell and the JS side. */
public class LaunchModule implements ModuleLoader.Module {

    @Override
    public void start(Context context) {
        ServiceLocator.register(AppFeatureConfig.class, new MainServiceImpl());
        ServiceLocator.register(SplashStatusProvider.class, SplashStatus.INSTANCE);
        // The same dialog service is handed to the app bar controller, so both work on one
        // instance.
        SplashDialogServiceImpl splashDialogs = new SplashDialogServiceImpl();
        ServiceLocator.register(SplashDialogService.class, splashDialogs);
        ServiceLocator.register(AppBarController.class, new AppBarControllerImpl(splashDialogs));
        ServiceLocator.register(JsBridge.class, new JsBridgeImpl());
        ServiceLocator.register(EventTracker.class, new EventTrackerImpl());
        ServiceLocator.register(PageEventDispatcher.class, new PageEventDispatcherImpl());
        // One instance answers both AjxCloudConfig and CloudConfigStore lookups.
        CloudConfigImpl cloudConfig = new CloudConfigImpl(context);
        ServiceLocator.register(AjxCloudConfig.class, cloudConfig);
        ServiceLocator.register(CloudConfigStore.class, cloudConfig);
        ServiceLocator.register(AjxCloudService.class, new AjxCloudServiceImpl(context));
        ServiceLocator.register(WidgetService.class, new WidgetServiceImpl(context));
        ActionProviderHolder holder = new ActionProviderHolder();
        // The lambda returns the same holder on every call, and the privacy splash later receives
        // that holder too.
        ServiceLocator.register(ActionProviderService.class, () -> holder);
        ServiceLocator.register(CryptoProvider.class, new CryptoProviderImpl(context));
        Player player = new PlayerImpl();
        // This one player is registered, then initialised, and later exposed to pages as the tts
        // module.
        ServiceLocator.register(Player.class, player);
        player.init(context, new PlayerConfig());
        ServiceLocator.register(ImLogService.class, new ImLogService());
        ImConfig imConfig = new ImConfig();
        // Passes the application context, so the IM service holds nothing shorter-lived.
        imConfig.context = context.getApplicationContext();
        IMService.initialize(imConfig);
        ServiceLocator.register(LoginService.class, new LoginManager());
        ServiceLocator.register(ShareService.class, new SocialShareProxy());
        DingTalkShareHandler dingTalk = new DingTalkShareHandler();
        // Registered with DingTalk at start, beside WeChat's handler, under the app's id.
        dingTalk.registerApp(context, ServiceLocator.get(AppContext.class).getAppId(), false);
        ServiceLocator.register(ShareApi.class, dingTalk);
        AppInfoService.AppInfo appInfo = new AppInfoService.AppInfo(context.getApplicationContext());
        // The AppInfo is built once, and the lambda returns it on every lookup.
        ServiceLocator.register(AppInfoService.class, () -> appInfo);
        ServiceLocator.register(LogService.class, (ReportClient) ReportClient.getInstance(context, context.getPackageName()));
        // Tracked errors only go to the log, written as the category followed by "event code
        // detail".
        ServiceLocator.register(ErrorTracker.class,
                (category, event, code, detail) -> ErrorReporter.log(category, event + " " + code + " " + detail));
        PrivacySplashService privacySplash = new PrivacySplashService();
        ServiceLocator.register(BaseAppService.class, privacySplash);
        // Runs after registration and gives the privacy splash the same holder that
        // ActionProviderService returns.
        privacySplash.onAppCreate(holder);
        // Each lookup returns the page that is current at call time.
        ServiceLocator.register(ActivityStackService.class, PageManager::getCurrentPage);
        MonitorErrorReporter monitor = new MonitorErrorReporter();
        // Started before it is registered, and later handed to the JS engine as the monitor
        // module.
        monitor.start(ServiceLocator.get(AppContext.class));
        ServiceLocator.register(MonitorErrorReporter.class, monitor);
        // The JS bundles: the engine switches to the tenant's base now; patches that are ready are
        // appended to the running engine.
        AjxUpdateManager updates = AjxUpdateManager.getInstance();
        updates.init(context);
        // The listener ignores the id and applies every patch that is ready.
        updates.setReadyListener(id -> updates.applyPatches());
        // Switch results are only logged under the oneAPP tag; a failed switch does not stop the
        // rest of start.
        updates.startUpdate(false, false, new AjxUpdateManager.SwitchCallback() {
            @Override
            public void onSwitchFailed() {
                ErrorReporter.log("oneAPP", "engine switch failed");
            }

            @Override
            public void onSwitchSuccess() {
                ErrorReporter.log("oneAPP", "engine switched");
            }
        });
        // The native modules pages call, by the module names chosen here.
        Ajx.getInstance().registerModule("app", ModuleAmapApp.class);
        Ajx.getInstance().registerModule("schemeTest", ModuleSchemeTest.class);
        Ajx.getInstance().registerModule("monitor", monitor);
        Ajx.getInstance().registerModule("ajxUpdate", updates);
        Ajx.getInstance().registerModule("tts", player);
        Ajx.getInstance().registerModule("im", ModuleIm.class);
        Ajx.getInstance().registerModule("guide", Ajx3ViewHelper.getInstance());
        Ajx.getInstance().registerModule("alert", AlertViewNew.class);
        // The AJX views pages ask for, by the tags chosen here.
        Ajx.getInstance().registerView("driverWay", (c, ajxContext) -> new Ajx3DriverWayView(c));
        Ajx.getInstance().registerView("zoomInIntersection", (c, ajxContext) -> new Ajx3ZoomInIntersectionView(c));
        Ajx.getInstance().registerView("speed", (c, ajxContext) -> new Ajx3SpeedView(c));
        Ajx.getInstance().registerView("nextTurnTip", (c, ajxContext) -> new Ajx3NextTurnTipView(c));
        Ajx.getInstance().registerView("trafficProgress", (c, ajxContext) -> new Ajx3CustomTrafficProgressView(c));
        Ajx.getInstance().registerView("barchart", Ajx3Barchart::new);
        Ajx.getInstance().registerView("videoRecord", (c, ajxContext) -> new VideoRecordTextureView(c));
        // A JS error goes to the debug menu, when it is open, and to the JS error dialog.
        Ajx.getInstance().setJsErrorListener((title, message) -> {
            AjxDebugMenu.reportJsError(message);
            AjxDebugMenu.showJsError(title, message);
        });
    }
}
