package unnamed;

import android.app.Application;

import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.app.MapApplication;
import com.valdevia.global.AMapAppGlobal;

/**
 * 应用初始化器
 * 统一管理各组件的初始化流程
 */
public class AppInitializer {

    /**
     * 初始化 Application
     */
    public static void initApplication(Application app) {
        // 设置应用上下文
        AMapAppGlobal.setApplication(app);
        
        // initCore and initLite read the application back from AMapAppGlobal, so initApplication
        // must run before them.
        PageManager.init(app);
        
        ComponentRegistry.getInstance().register(app);
        
        StartupHelper.prepare(app);
    }
    
    /**
     * 初始化 MapApplication
     */
    public static void initMapApplication(MapApplication mapApp) {
        ModuleLoader.Builder builder = new ModuleLoader.Builder();
        builder.add(new NetworkModule());
        builder.add(new StorageModule());
        
        ModuleLoader moduleLoader = builder.build(mapApp);
        moduleLoader.start();
        moduleLoader.init();
        
        ModuleManager.getInstance().register();
    }
    
    /**
     * 加载 LaunchModule 并启动
     */
    public static void initCore() {
        ModuleLoader.Builder builder = new ModuleLoader.Builder();
        builder.add(new LaunchModule());
        
        Application app = AMapAppGlobal.getApplication();
        ModuleLoader loader = builder.build(app);
        // Only start is called here, unlike initLite and initMapApplication, which also call init.
        loader.start();
    }

    /**
     * 加载 MapModule 并启动、初始化
     */
    public static void initLite() {
        // 构建模块加载器
        ModuleLoader.Builder builder = new ModuleLoader.Builder();
        builder.add(new MapModule());
        
        Application context = AMapAppGlobal.getApplication();
        ModuleLoader loader = builder.build(context);
        loader.start();
        loader.init();
        
        // MapModule is started through ModuleManager only after its loader has run init.
        ModuleManager.getInstance().start(MapModule.class);
        ModuleManager.getInstance().start(NetworkModule.class);
    }

    /**
     * The main screen is back: once a page has been shown, the JS service that runs beside the
     * pages is running again.
     */
    public static void onResume() {
        if (ContextManager.getInstance().isAjxShown()) {
            Ajx.getInstance().startService(AppConstants.SERVICE_NAME);
        }
    }

    /**
     * The first AJX page is shown: the JS service that runs beside the pages starts (the main screen
     * stops it on exit), and the JS bundles are checked for updates (at most once a check interval).
     */
    public static void onAjxShown() {
        Ajx.getInstance().startService(AppConstants.SERVICE_NAME);
        AjxUpdateManager.getInstance().checkUpdate("2");
    }
}
