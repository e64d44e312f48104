package unnamed;

import android.content.Context;

import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.ajx3.modules.ModuleAmapApp;
import com.valdevia.ajx3.modules.ModuleIm;
import com.valdevia.ajx3.modules.ModuleSchemeTest;
import com.valdevia.main.MainServiceImpl;

/** The launch module: the services of the splash, the shell and the JS side. */
public class LaunchModule implements ModuleLoader.Module {

    @Override
    public void start(Context context) {
        ServiceLocator.register(AppFeatureConfig.class, new MainServiceImpl());
        ServiceLocator.register(SplashStatusProvider.class, SplashStatus.INSTANCE);
        SplashDialogServiceImpl splashDialogs = new SplashDialogServiceImpl();
        ServiceLocator.register(SplashDialogService.class, splashDialogs);
        ServiceLocator.register(AppBarController.class, new AppBarControllerImpl(splashDialogs));
        ServiceLocator.register(JsBridge.class, new JsBridgeImpl());
        ServiceLocator.register(EventTracker.class, new EventTrackerImpl());
        ServiceLocator.register(PageEventDispatcher.class, new PageEventDispatcherImpl());
        CloudConfigImpl cloudConfig = new CloudConfigImpl(context);
        ServiceLocator.register(AjxCloudConfig.class, cloudConfig);
        ServiceLocator.register(CloudConfigStore.class, cloudConfig);
        ServiceLocator.register(AjxCloudService.class, new AjxCloudServiceImpl(context));
        ServiceLocator.register(WidgetService.class, new WidgetServiceImpl(context));
        ActionProviderHolder holder = new ActionProviderHolder();
        ServiceLocator.register(ActionProviderService.class, () -> holder);
        ServiceLocator.register(CryptoProvider.class, new CryptoProviderImpl(context));
        Player player = new PlayerImpl();
        ServiceLocator.register(Player.class, player);
        player.init(context, new PlayerConfig());
        ServiceLocator.register(ImLogService.class, new ImLogService());
        ImConfig imConfig = new ImConfig();
        imConfig.context = context.getApplicationContext();
        IMService.initialize(imConfig);
        ServiceLocator.register(LoginService.class, new LoginManager());
        ServiceLocator.register(ShareService.class, new SocialShareProxy());
        DingTalkShareHandler dingTalk = new DingTalkShareHandler();
        // Registered with DingTalk at start, beside WeChat's handler, under the app's id.
        dingTalk.registerApp(context, ServiceLocator.get(AppContext.class).getAppId(), false);
        ServiceLocator.register(ShareApi.class, dingTalk);
        AppInfoService.AppInfo appInfo = new AppInfoService.AppInfo(context.getApplicationContext());
        ServiceLocator.register(AppInfoService.class, () -> appInfo);
        ServiceLocator.register(LogService.class, (ReportClient) ReportClient.getInstance(context, context.getPackageName()));
        ServiceLocator.register(ErrorTracker.class,
                (category, event, code, detail) -> ErrorReporter.log(category, event + " " + code + " " + detail));
        PrivacySplashService privacySplash = new PrivacySplashService();
        ServiceLocator.register(BaseAppService.class, privacySplash);
        privacySplash.onAppCreate(holder);
        ServiceLocator.register(ActivityStackService.class, PageManager::getCurrentPage);
        MonitorErrorReporter monitor = new MonitorErrorReporter();
        monitor.start(ServiceLocator.get(AppContext.class));
        ServiceLocator.register(MonitorErrorReporter.class, monitor);
        // The native modules pages call, by the module names chosen here.
        Ajx.getInstance().registerModule("app", ModuleAmapApp.class);
        Ajx.getInstance().registerModule("schemeTest", ModuleSchemeTest.class);
        Ajx.getInstance().registerModule("tts", player);
        Ajx.getInstance().registerModule("im", ModuleIm.class);
    }
}
