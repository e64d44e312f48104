package com.valdevia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.SearchEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.ajx3.util.StringUtils;
import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.ajx3.modules.ModuleAmapApp;
import com.valdevia.ajx3.modules.ModuleSchemeTest;
import com.valdevia.business.wing.WingActivity;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.webivew.page.WebViewPage;

import floatingwindow.ModuleFloatingWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PageLifecycleHelper;
import unnamed.PageType;
import unnamed.PageLifecycleRegistry;
import unnamed.MapHost;
import unnamed.ContextManager;
import unnamed.PageManager;
import unnamed.SplashController;
import unnamed.PlatformFlags;
import unnamed.ActionProviderHolder;
import unnamed.AppExitHelper;
import unnamed.AppSession;
import unnamed.SplashStatusProvider;
import unnamed.ActivityLifecycleGuard;
import unnamed.ScreenshotMonitor;
import unnamed.ActivityResultDispatcher;
import unnamed.HostPageManager;
import unnamed.NetworkTypeHelper;
import unnamed.SchemeChecker;
import unnamed.AlertLayoutHolder;
import unnamed.ScreenStatusReporter;
import unnamed.PageStack;
import unnamed.AppShutdownManager;
import unnamed.ScreenshotDialog;
import unnamed.AppBarController;
import unnamed.ModuleBase;
import unnamed.AppConstants;
import unnamed.LocationService;
import unnamed.ActivityBridge;
import unnamed.PageEventBus;
import unnamed.MapStateManager;
import unnamed.ErrorReporter;
import unnamed.AjxCloudConfig;
import unnamed.BitmapLoader;
import unnamed.JsonHelper;
import unnamed.LocationIcon;
import unnamed.MapBridge;
import unnamed.PoiMarkerData;
import unnamed.MapContext;
import unnamed.RouteSearcher;
import unnamed.PageBackHandler;
import unnamed.ConfigCenter;
import unnamed.ProductSelector;
import unnamed.RouteTask;
import unnamed.RestartHelper;
import unnamed.NetworkService;
import unnamed.ConfigKey;
import unnamed.HttpRequester;
import unnamed.AjxCloudService;
import unnamed.ActivityRegistry;
import unnamed.ModuleRegistry;
import unnamed.PushManager;
import unnamed.JsBridge;
import unnamed.ScreenshotPathResolver;
import unnamed.PageStateHelper;
import unnamed.PageNavigator;
import unnamed.BasePage;
import unnamed.ActivityHost;
import unnamed.AppFeatureConfig;
import unnamed.DeviceUtil;
import unnamed.LaunchStateHolder;
import unnamed.ServiceLocator;
import unnamed.ActionProviderService;
import unnamed.WidgetService;
import unnamed.Ajx3Storage;
import unnamed.PageUrlHolder;
import unnamed.SplashDialogService;
import unnamed.PageNode;
import unnamed.DriveRouteOverlay;
import unnamed.AppInitializer;
import unnamed.ForegroundTracker;
import unnamed.IntentRouter;
import unnamed.PageEventDispatcher;
import unnamed.Callback;

public class NewMapActivity extends WingActivity implements ActivityHost, MapHost, ActivityBridge {

    /**
     * Message posted 500 ms after a page goes to the background. A page coming to the foreground
     * removes it, so the toast only shows if no page returns within that window.
     */
    private static final int WHAT_APP_SWITCH = 100;
    /**
     * Static, so it is shared across instances. initContentView sets it true; releaseAllServices
     * and onDestroyCleanup set it false. handlePendingIntent does nothing while it is false.
     */
    public static boolean running;

    public final Handler handler = new AppSwitchHandler(NewMapActivity.this);
    public PopupWindow popupWindow;
    public RelativeLayout sctxView;

    public boolean receiverRegistered = false;
    public boolean ajxHidden = false;
    public BroadcastReceiver screenReceiver;
    public AppSession appSession;
    /**
     * Read once, when the instance is created. When true, restoreState restarts the process, and
     * onDestroyCleanup skips page and service teardown.
     */
    public boolean restartPending = RestartHelper.getInstance(AMapAppGlobal.getApplication())
            .isRestartPending();
    public boolean mapInitialized = false;
    public boolean contentInitialized = false;
    public Intent pendingIntent = null;
    public PageLifecycleRegistry.PageLifecycleListener pageLifecycleListener;

    public FrameLayout splashLayout;

    public HostPageManager pageManager;

    public FrameLayout fragmentContainer;
    public FrameLayout splashBg;

    public ImageView mapMask;

    public JsFunctionCallback screenshotCallback;

    public boolean splashShowing = true;

    public ScreenshotMonitor.ScreenshotListener screenshotListener;
    public IntentRouter intentRouter;
    /**
     * Intents with data that arrive before the first ajx page is shown. onAjxShown routes only the
     * oldest one per call.
     */
    public Deque<Intent> pendingIntents = new ArrayDeque<>();
    public boolean ajxPageHidden;
    public final ActivityLifecycleGuard activityLifecycleGuard
            = new ActivityLifecycleGuard(this);
    public ArrayList<RouteTask> routeTasks = new ArrayList<>();

    public static JsFunctionCallback getScreenshotCallback(
            NewMapActivity activity) {
        return activity.screenshotCallback;
    }

    public static ScreenshotMonitor.ScreenshotListener getScreenshotListener(
            NewMapActivity activity) {
        return activity.screenshotListener;
    }

    public static Handler getHandler(NewMapActivity activity) {
        return activity.handler;
    }

    public static boolean isAjxHidden(NewMapActivity activity) {
        return activity.ajxHidden;
    }

    /**
     * Set by onAjxShown and never cleared here. Until it is set, routeIntent queues intents
     * instead of routing them.
     */
    public boolean ajxShown;

    /**
     * Reads a nested config. The "ajx_cloud_nativeDepend" value is a JSON object whose
     * "verifyConfig" field is itself a JSON string. Only "leak_routeSearch_sw_2" equal to 1 gives
     * true, e.g. {"verifyConfig":"{\"leak_routeSearch_sw_2\":1}"}. A missing field or any parse
     * error gives false. The config is parsed again on every call.
     */
    public static boolean isRouteSearchEnabled() {
        boolean isRouteSearchEnabled = false;
        try {
            JSONObject verifyConfigObj = new JSONObject(
                    ServiceLocator.getService(AjxCloudConfig.class)
                    .getString("ajx_cloud_nativeDepend", ""));
            JSONObject configObj = new JSONObject(verifyConfigObj.optString(
                    "verifyConfig"));
            int routeSearchStatusFrom = configObj.optInt(
                    "leak_routeSearch_sw_2", 0);
            if (routeSearchStatusFrom == 1) {
                isRouteSearchEnabled = true;
            }
        } catch (Exception e) {
            // Malformed or missing config leaves the switch off.
        }
        return isRouteSearchEnabled;
    }

    public static void reportCurrentPage(NewMapActivity activity) {
        activity.reportCurrentPageToStats();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        AMapAppGlobal.setActivity(this);
    }

    private void resetSplashView() {
        splashBg.setBackgroundColor(Color.parseColor("#00000000"));
        splashBg.removeAllViews();
        splashBg.setVisibility(View.GONE);
        mapMask.setImageDrawable(null);
        if (splashShowing) {
            ServiceLocator.getService(AppBarController.class)
                    .dismissSplash(false);
        }

        splashShowing = false;
    }

    /**
     * Runs 150 ms after refreshSchemeHandling posts it. It skips a finishing activity, a missing
     * URI and an opaque URI such as "mailto:x". pendingIntent is cleared after routing so the same
     * intent is not replayed.
     */
    private void handleIntentData(Intent intent) {
        if (NewMapActivity.this.isFinishing()) {
            return;
        }
        Uri data = intent.getData();
        if (data == null || data.isOpaque()) {
            return;
        }
        if (SchemeChecker.isInnerScheme(data.getScheme())) {
            intent.putExtra("from_inner", false);
        }
        routeIntent(intent);
        pendingIntent = null;
    }

    /**
     * There are three outcomes. A background ajx uri opens a page directly. Otherwise a data uri
     * is routed once intentRouter exists. Before that, an intent with an action or data is kept in
     * pendingIntent for refreshSchemeHandling.
     */
    public final void handleIntent(Intent intent) {
        if (intent != null) {
            String ajxUri = intent.getStringExtra("intent_background_ajx_uri");
            String ajxData = intent.getStringExtra("intent_background_ajx_data");
            if (!TextUtils.isEmpty(ajxUri)) {
                Callback callback = new Callback();
                callback.putString("url", ajxUri);
                callback.putObject("jsData", ajxData);
                Class<?> cls = Ajx3Page.class;
                if (ajxData != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(ajxData);
                        // Expiry applies only when both fields are present and positive, compared
                        // against currentTimeMillis. With timeStamp 1000, validTime 5000 and now
                        // 7000, 6000 > 5000, so the intent is dropped without opening a page.
                        if (jsonObject.has("validTime") && jsonObject.has("timeStamp")) {
                            long validTime = jsonObject.optLong("validTime");
                            long timeStamp = jsonObject.optLong("timeStamp");
                            if (validTime > 0 && timeStamp > 0) {
                                if (System.currentTimeMillis() - timeStamp > validTime) {
                                    return;
                                }
                            }
                        }
                        if (jsonObject.has("isDialogPage")) {
                            String isdialog = jsonObject.getString("isDialogPage");
                            if (!TextUtils.isEmpty(isdialog) && StringUtils.parseBoolean(isdialog)) {
                                cls = Ajx3DialogPage.class;
                            }
                        }
                    } catch (Exception e) {
                        // A parse error still opens the page, as a plain Ajx3Page, because cls
                        // keeps its default.
                        ErrorReporter.report(e);
                    }
                }

                // With a top page the new page stacks on it; otherwise it starts from the page
                // manager.
                BasePage topPage = PageManager.getTopPage();
                if (topPage != null) {
                    PageNavigator.startPage(topPage, cls, callback);
                } else {
                    PageNavigator.startPage(pageManager, cls, callback);
                }
                return;
            } else {
                // Intents replayed from recents lose their scheme data here, so an old link is not
                // opened again.
                clearSchemeIntent(intent);
            }
        }

        if (intentRouter != null) {
            if (intent == null) {
                return;
            }
            Uri data = intent.getData();
            if (data == null || data.isOpaque()) {
                return;
            }
            // Every intent routed from this path carries from_inner false.
            intent.putExtra("from_inner", false);
            routeIntent(intent);
        } else {
            if (intent != null && (!TextUtils.isEmpty(intent.getAction()) || intent.getData() != null)) {
                pendingIntent = intent;
            }
        }
    }

    @Override
    public void setScreenshotCallback(JsFunctionCallback screenshotCallback) {
        this.screenshotCallback = screenshotCallback;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // If the splash is not ready, control passes to SplashActivity and setup stops.
        // contentInitialized stays false, so the lifecycle callbacks that check it skip their
        // work. super.startActivity bypasses this class's override, which would route inner
        // schemes.
        if (!ServiceLocator.getService(SplashStatusProvider.class).isReady()) {
            // The link that started the screen goes through the splash, which hands it back.
            super.startActivity(new Intent(this, SplashActivity.class).setData(getIntent().getData()));
            finish();
            return;
        }
        AMapAppGlobal.setNewMapActivity(this);
        ActivityRegistry.register(this);
        intentRouter = new IntentRouter(this);
        // When the guard intercepts, content is never initialized, and most callbacks return early
        // on activityLifecycleGuard.intercepted.
        if (activityLifecycleGuard.checkIntercept()) {
            return;
        }
        if (restartPending) {
            RestartHelper.restart(this);
            finish();
            // The process ends here, so nothing after finish runs.
            System.exit(0);
            return;
        }
        ServiceLocator.getService(PageEventDispatcher.class)
                .onCreate(this, savedInstanceState);
        initContentView();
    }

    public void hideLastChild() {
        if (fragmentContainer != null && fragmentContainer.getChildCount() > 0) {
            fragmentContainer.getChildAt(fragmentContainer.getChildCount() - 1).setVisibility(View.GONE);
        }
    }

    public final void cancelPageListener() {
        if (pageLifecycleListener != null) {
            PageLifecycleHelper.removeListener(pageLifecycleListener);
        }
    }

    @Override
    public void onStartWing() {
        // pageManager and appSession exist only after initContentView, hence the
        // contentInitialized checks in this and the other lifecycle callbacks.
        if (activityLifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(PageEventDispatcher.class)
                .onStart();
        if (contentInitialized) {
            startContent();
        }
    }

    public void addActivityResultListener(
            ActivityResultDispatcher.ResultListener listener) {
        ActivityResultDispatcher.addListener(this, listener);
    }

    public final AMap getAMap() {
        return ServiceLocator.getService(
                MapContext.class).getMap();
    }

    @Override
    public void routeIntentFromBridge(Intent intent) {
        routeIntent(intent);
    }


    public final void applyFocusChange(boolean hasFocus) {
        BasePage topPage = PageManager.getTopPage();
        if (topPage instanceof AbstractBasePage) {
            ((AbstractBasePage) topPage)
                    .onWindowFocusChanged(hasFocus);
        }
        ImmersiveStatusBarUtil.onActivityFocused(this);
    }

    /**
     * Handler messages and the page listener are removed first, so no delayed app-switch toast
     * runs after destroy. With a restart pending it returns before stopping services and before
     * System.exit.
     */
    public final void onDestroyCleanup() {
        AppExitHelper.release();
        running = false;
        handler.removeCallbacksAndMessages(null);
        cancelPageListener();
        if (restartPending) {
            return;
        }
        pageManager.getLifecycleDispatcher().onDestroy();
        appSession = null;
        Ajx.getInstance().stopService(AppConstants.SERVICE_NAME);
        System.exit(0);
    }

    /**
     * Any earlier listener is removed first, so repeated calls leave exactly one registered.
     */
    public final void registerPageListener() {
        cancelPageListener();
        pageLifecycleListener = new PageLifecycleRegistry.PageLifecycleListener() {
            @Override
            public void onForeground(@NonNull Class<?> pageClass) {
                ScreenshotMonitor.getInstance().setListener(getScreenshotListener(NewMapActivity.this));
                ScreenshotMonitor.getInstance().start();
                NewMapActivity.getHandler(NewMapActivity.this).removeMessages(WHAT_APP_SWITCH);
            }

            @Override
            public void onLaunch(@NonNull Class<?> pageClass) {

            }

            @Override
            public void onBackground(@NonNull Class<?> pageClass) {
                ScreenshotMonitor.getInstance().stop();
                NewMapActivity.getHandler(NewMapActivity.this).sendEmptyMessageDelayed(WHAT_APP_SWITCH, 500);
            }
        };
        PageLifecycleHelper.addListener(pageLifecycleListener);
    }

    /**
     * Does nothing when the mask is missing or already gone. Otherwise the splash view is reset
     * 400 ms later.
     */
    public final void resetSplashDelayed() {
        if (mapMask != null && mapMask.getVisibility() != View.GONE) {
            mapMask.postDelayed(() -> resetSplashView(), 400);
        } else {
            return;
        }
        if (mapMask.getDrawable() == null && splashShowing) {
            boolean hasNativeChild =
                    ServiceLocator.getService(AppBarController.class)
                    .dismissSplash(false);
            if (hasNativeChild) {
                splashShowing = true;
            }
        }
    }

    /**
     * Called from onResumeWing. It undoes pauseContent, re-registering the screen receiver,
     * resuming pages, the session and the splash controller.
     */
    public final void resumeContent() {
        MapStateManager.getInstance().setInBackground(false);
        PushManager.onResume();
        ajxHidden = false;
        AppInitializer.onResume();
        if (this.mapInitialized) {
            resumeStatusReporter();
        }
        registerScreenReceiver();
        pageManager.getLifecycleDispatcher().onResume();
        appSession.onResume();
        SplashController.getInstance().onResume();
    }

    /**
     * Before the first ajx page is shown, only intents with data are queued and the rest are
     * dropped. After that, intents go straight to the router.
     */
    public final void routeIntent(Intent intent) {
        if (!ajxShown) {
            if (intent != null && intent.getData() != null) {
                pendingIntents.add(intent);
            }
        } else {
            intentRouter.route(intent);
        }
    }

    @Override
    public RelativeLayout getSctxView() {
        return this.sctxView;
    }

    /**
     * Order: shutdown, app bar release, launch state cleared for external launches, service
     * release, finish, background process kill, then process exit.
     */
    @Override
    public void exitApp() {
        AppShutdownManager.getInstance().shutdown();
        ServiceLocator.getService(
                AppBarController.class).release();
        if (this.intentRouter != null && intentRouter.isExternalLaunch()) {
            LaunchStateHolder.set(null);
        }
        releaseAllServices();
        finish();
        ((ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE))
                .killBackgroundProcesses(this.getPackageName());
        System.exit(0);
    }

    /**
     * Fragments restored by the fragment manager are removed so HostPageManager starts on an empty
     * stack. Page bus listeners are set before the manager is created.
     */
    public void initPageStack() {
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    transaction.remove(f);
                }
            }
        }
        transaction.commit();

        PageEventBus.setEmptyPageListener(new EmptyPageHandler());
        PageEventBus.setPageInitListener(new PageInitHandler());
        PageEventBus.setPageInterceptor(new PageInterceptorImpl());
        PageEventBus.setLifeCycleErrorListener(new LifeCycleErrorHandler());
        PageEventBus.setProtocolCallback(new ProtocolHandler());
        PageEventBus.setClassResolver(new ClassResolverImpl());

        fragmentContainer = findViewById(com.autonavi.minimap.common.R.id.fragment_container);
        FrameLayout alertLayout = findViewById(com.autonavi.minimap.common.R.id.alert_layout);
        pageManager = new HostPageManager(this, fragmentContainer, PageStack.class, new AlertLayoutHolder(alertLayout));
        this.addWingListener(pageManager);
        // In multi-product mode the saved product is selected before the home page opens.
        if (PlatformFlags.isMultiProduct()) {
            String pid = ServiceLocator.getService(ConfigCenter.class).get(ConfigKey.save_mult_cp.toString()).getString("productId", "");
            if (!TextUtils.isEmpty(pid)) {
                ProductSelector.select(pid);
            }
        }
        // If the app bar opens home, the splash is cleared at once. Otherwise only remote package
        // type 0 opens the home URL; other types open nothing here.
        if (ServiceLocator.getService(AppBarController.class)
                .openHome(pageManager)) {
            splashBg.removeAllViews();
            splashBg.setVisibility(View.GONE);
            splashShowing = false;
        } else {
            if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 0) {
                Callback callback = new Callback();
                callback.putString("url", AppConstants.HOME_URL);
                PageNavigator.startPage(pageManager, Ajx3Page.class, callback);
            }
        }
    }

    /**
     * Runs at most once per instance. Views must be found before initPageStack, which uses
     * splashBg. initScreenReceiverAndMonitor creates appSession, which later lifecycle calls need.
     * handlePendingIntent comes last so routing sees the router and page stack. The screen
     * receiver is registered later, on resume, through resumeContent.
     */
    public final void initContentView() {
        if (contentInitialized) {
            return;
        }
        contentInitialized = true;
        running = true;

        setContentView(com.autonavi.minimap.common.R.layout.map_activity);

        splashBg = findViewById(com.autonavi.minimap.common.R.id.splash_bg);
        mapMask = findViewById(com.autonavi.minimap.common.R.id.mapview_mask);

        FrameLayout pushLayout = findViewById(com.autonavi.minimap.common.R.id.push_layout);
        SplashController.setPushLayout(pushLayout);

        ImmersiveStatusBarUtil.updateSupportFlag(true);

        if (ServiceLocator.getService(AppFeatureConfig.class).isDarkMode()) {
            ImmersiveStatusBarUtil.setStatusBarDarkMode(this, Color.parseColor("#00000000"));
        } else {
            ImmersiveStatusBarUtil.setStatusBarLightMode(this, Color.parseColor("#00000000"));
        }

        initPageStack();
        initScreenReceiverAndMonitor();

        sctxView = findViewById(com.autonavi.minimap.common.R.id.sctx_view);
        bindMapContainer();
        // The native module pages call to draw routes, by the module name chosen here.
        Ajx.getInstance().registerModule("mapRoute", this);
        // 修改屏幕方向
        if (DeviceUtil.isPortraitOnly()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        splashLayout = findViewById(com.autonavi.minimap.common.R.id.splash_layout);
        ServiceLocator.getService(SplashDialogService.class).attach(splashLayout);

        handlePendingIntent();
    }

    /**
     * A pending launch becomes a relaunch. Before content exists, the intent goes to the
     * superclass instead of handleIntent.
     */
    @Override
    public void handleNewIntent(Intent intent) {
        if (!activityLifecycleGuard.intercepted) {
            ServiceLocator.getService(PageEventDispatcher.class)
                    .onNewIntent(intent);
        }
        if (PlatformFlags.isPendingLaunch()) {
            PlatformFlags.setRelaunched(true);
            PlatformFlags.setPendingLaunch(false);
        }
        if (contentInitialized) {
            handleIntent(intent);
        } else {
            super.handleNewIntent(intent);
        }
    }

    /**
     * Results fan out in this order: page dispatcher, scheme test module, registered listeners,
     * top page. Request codes 1008 and 1009 then also go to ModuleAmapApp and ModuleFloatingWindow
     * respectively.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!activityLifecycleGuard.intercepted) {
            ServiceLocator.getService(PageEventDispatcher.class)
                    .onActivityResult(requestCode, resultCode, data);
        }
        ModuleSchemeTest.onActivityResult(getApplicationContext(), requestCode, resultCode, data);

        // 分发ActivityResult
        ActivityResultDispatcher.dispatch(requestCode, resultCode, data);
        BasePage topPage = PageManager.getTopPage();
        if (topPage instanceof AbstractBasePage) {
            ((AbstractBasePage) topPage).onActivityResult(
                    requestCode, resultCode, data);
        }
        if (requestCode == ModuleAmapApp.REQUEST_CODE) {
            ModuleAmapApp.onActivityResult(getApplicationContext(), requestCode, resultCode, data);
        } else if (requestCode == ModuleFloatingWindow.REQUEST_CODE) {
            ModuleFloatingWindow.onActivityResult(requestCode);
        }
    }

    public final boolean dispatchKeyToPage(int keyCode, KeyEvent event) {
        BasePage topPage = PageManager.getTopPage();
        return topPage instanceof AbstractBasePage && ((AbstractBasePage) topPage).onKeyDown(keyCode, event);
    }

    @Override
    public void onPageExit(String url) {
        if (activityLifecycleGuard.intercepted) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("path", url);
        ServiceLocator.getService(PageEventDispatcher.class)
                .sendEvent(null, "exitPageStack", bundle);
    }

    @Override
    public void onStopWing() {
        if (activityLifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(PageEventDispatcher.class)
                .onStop();
        if (contentInitialized) {
            stopContent();
        }
    }

    /**
     * The launch intent is preferred. pendingIntent replaces it only when the launch intent is
     * null or has neither data nor action. Handler messages are cleared on destroy and release, so
     * the delayed call cannot run after them.
     */
    public final void refreshSchemeHandling() {
        if (intentRouter == null) {
            return;
        }

        Intent originIntent = getIntent();
        if (pendingIntent != null && (originIntent == null
                || (originIntent.getData() == null && originIntent.getAction() == null))) {
            originIntent = pendingIntent;
        }

        Intent finalIntent = originIntent;
        handler.postDelayed(
                () -> handleIntentData(finalIntent), 150);
    }

    public final void backPressPageHandler() {
        PageBackHandler pageBack = pageManager.getPageStack()
                .getTopPage();
        if (pageBack != null) {
            pageBack.onBackPressed();
        }
    }

    /**
     * Only the head of the queue, the first intent added, is routed here. With remote package type
     * 1 and a top page, the splash is reset after a 400 ms delay; otherwise it is cleared at once.
     */
    @Override
    public void onAjxShown(IAjxContext context) {
        ajxShown = true;
        ContextManager.getInstance().notifyAjxShown();

        ServiceLocator.getService(PageEventDispatcher.class)
                .sendEvent(null, "onAjxShow",
                        null);
        BasePage topPage = PageManager.getTopPage();
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
            if (topPage != null) {
                resetSplashDelayed();//此方法停留400
                ServiceLocator.getService(AppBarController.class).dismissSplash(true);
            }
        } else {
            splashBg.setBackgroundColor(Color.parseColor("#00000000"));
            mapMask.setImageDrawable(null);
            splashBg.removeAllViews();
            splashBg.setVisibility(View.GONE);
        }
        AppInitializer.onAjxShown();
        if (!pendingIntents.isEmpty()) {
            intentRouter.route(pendingIntents.poll());
        }
    }

    /**
     * The flag prevents double registration. unregisterScreenReceiver only unregisters when the
     * flag is set, since unregistering an unknown receiver throws IllegalArgumentException.
     */
    public final void registerScreenReceiver() {
        if (!receiverRegistered) {
            IntentFilter screentFilter = new IntentFilter();
            screentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screentFilter.addAction(Intent.ACTION_SCREEN_ON);
            screentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(screenReceiver, screentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Runs only between initContentView and release, while running is true.
     */
    public final void handlePendingIntent() {
        if (!running) {
            return;
        }
        clearSchemeIntent(getIntent());
        refreshSchemeHandling();
    }

    public final void initScreenReceiverAndMonitor() {
        appSession = new AppSession();
        screenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter delivers only these three actions, so action is never null here.
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    // Location stops on screen off unless background location is enabled.
                    if (!ServiceLocator.getService(AppFeatureConfig.class).isLocateInBackground()) {
                        ServiceLocator.getService(LocationService.class).stopLocation();
                    }
                    ScreenStatusReporter.getInstance(NewMapActivity.this).report(NewMapActivity.this, "screen", "off");
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    if (DeviceUtil.shouldLocateOnScreenOn()) {
                        ServiceLocator.getService(LocationService.class).startLocation();
                    }
                    ScreenStatusReporter.getInstance(NewMapActivity.this).report(NewMapActivity.this, "screen", "on");
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    String type = NetworkTypeHelper.getNetworkType();
                    ScreenStatusReporter.getInstance(NewMapActivity.this).report(NewMapActivity.this, "network", type);
                }
            }
        };

        ScreenshotMonitor.init(getApplication(), ScreenshotPathResolver.resolve(NewMapActivity.this));
        screenshotListener = new ScreenshotMonitor.ScreenshotListener() {

            @Override
            public void onScreenshot(String path) {
                if (isAjxHidden(NewMapActivity.this)) {
                    return;
                }
                reportCurrentPage(NewMapActivity.this);
                AjxCloudConfig configService =
                        ServiceLocator.getService(AjxCloudConfig.class);
                boolean screenCapture = configService.getBoolean("ajx_cloud_screenshot", true);
                if (screenCapture) {
                    ScreenshotDialog.show(getString(com.autonavi.minimap.common.R.string.screenshot_alert_title),
                            getString(com.autonavi.minimap.common.R.string.screenshot_alert_message),
                            getString(com.autonavi.minimap.common.R.string.screenshot_alert_ok));
                } else {
                    if (getScreenshotCallback(NewMapActivity.this) != null) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("screenCaptured", true);
                            object.put("imgFilePath", "file://" + path);
                        } catch (JSONException e) {
                            ErrorReporter.report(e);
                        }

                        getScreenshotCallback(NewMapActivity.this).callback(object);
                    }
                }
            }
        };
        ScreenshotMonitor.getInstance().setListener(screenshotListener);
        ScreenshotMonitor.getInstance().start();

        // Gates resumeStatusReporter in resumeContent.
        this.mapInitialized = true;
        registerPageListener();
    }

    /**
     * Applies only to intents launched from history. Their data and action are emptied before
     * routing.
     */
    public final void clearSchemeIntent(Intent intent) {
        if (intent != null && ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)) {
            intent.setData(null);
            intent.setAction("");
            intent.putExtras(new Bundle());
        }
    }

    /**
     * Forwards the start event to the page lifecycle dispatcher and the session.
     */
    public final void startContent() {
        pageManager.getLifecycleDispatcher().onStart();
        appSession.onStart();
    }



    /**
     * Cancels route tasks older than the given timestamp.
     */
    public void dispatchRouteTasks(long timeStamp) {
        for (RouteTask task : routeTasks) {
            if (task.timestamp < timeStamp) {
                RouteSearchListener listener = task.routeListener;
                if (listener != null) {
                    listener.cancelRoute();
                    continue;
                }
                DriveRouteOverlay overlay = task.overlay;
                if (overlay != null) {
                    overlay.clearOverlays();
                }
            }
        }
        if (isRouteSearchEnabled()) {
            Iterator<RouteTask> iterator = routeTasks.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().removed) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public boolean isAjxPageHidden() {
        return ajxPageHidden;
    }

    public final void applyConfiguration(Configuration newConfig) {
        PageManager.onConfigurationChanged(newConfig);
    }

    /**
     * Always returns true. Ajx3Storage is released only for remote package type 1.
     */
    public boolean releaseAllServices() {
        running = false;
        ServiceLocator.getService(AjxCloudService.class).cancel();
        handler.removeCallbacksAndMessages(null);
        LaunchStateHolder.reset();
        LaunchStateHolder.set(null);
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
            Ajx3Storage.release();
        }
        ServiceLocator.getService(LocationService.class).release();
        ServiceLocator.getService(NetworkService.class).release();
        ScreenshotMonitor.getInstance().stop();
        return true;
    }

    public final void resumeStatusReporter() {
        ScreenStatusReporter.getInstance(this).onResume();
    }

    /**
     * Called from onAjxHide. While ajxHidden is true, screenshots are ignored.
     */
    public final void pauseContent() {
        ajxHidden = true;
        pageManager.getLifecycleDispatcher().onPause();
        unregisterScreenReceiver();

        emptyHookPlaceholder();
        SplashController.getInstance().onPause();
        appSession.onPause();
    }

    /**
     * A showing popup consumes the back press and is dropped. IllegalStateException from the page
     * stack is reported rather than thrown.
     */
    @Override
    public void onBackPressed() {
        if (!activityLifecycleGuard.intercepted) {
            ServiceLocator.getService(PageEventDispatcher.class)
                    .onBackPressed();
        }
        try {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    return;
                }
            }
            if (!contentInitialized) {
                return;
            }
            backPressPageHandler();
        } catch (IllegalStateException e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!contentInitialized) {
            return;
        }
        applyConfiguration(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top page gets the key first; the superclass sees it only if the page did not consume
        // it.
        if (contentInitialized && dispatchKeyToPage(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (activityLifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(PageEventDispatcher.class)
                .onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (contentInitialized) {
            applyFocusChange(hasFocus);
        }
    }

    /**
     * Returning null starts no action mode, such as the text selection bar, for this window.
     */
    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    /**
     * The search key never launches search here.
     */
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }

    public final void emptyHook() {
        // No work on restart.
    }

    public void emptyHookPlaceholder() {
        // Hook run when the activity goes to the background; no work here.
    }

    public final void routeSchemeIntent(Intent intent) {
        intentRouter.route(intent);
    }

    @Override
    public void openSchemeIntent(Intent intent) {
        routeSchemeIntent(intent);
    }

    public final void bindMapContainer() {
        ServiceLocator.getService(MapContext.class).bindContainer(sctxView);
        // The bridge binds its listeners to the map: the map's events reach the pages' listeners.
        MapBridge.getInstance().getAMap();
    }

    /**
     * Inner scheme URIs are routed in-app instead of starting another activity. Any exception,
     * such as a missing target activity, is reported instead of thrown.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            if (intent != null && intent.getData() != null && SchemeChecker.isInnerScheme(
                    (intent.getData()).getScheme())) {
                this.routeSchemeIntent(intent);
                return;
            }

            super.startActivity(intent);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * The newest timestamp wins. After adding, every other task is cancelled (search tasks) or has
     * its overlay removed (overlay tasks), and only the newest is drawn. With timestamps 5, 9 and
     * 7 in the list, 9 is drawn and 5 and 7 are dropped. A task older than one already listed is
     * cancelled at once.
     */
    public void addRouteTask(RouteTask task, AMap aMap, List<LatLonPoint> latLonPoints) {
        // Nothing is added when both the given map and the shared map are null. Otherwise the
        // given map takes precedence over getAMap().
        if (aMap == null && this.getAMap() == null) {
            return;
        }
        routeTasks.add(task);

        RouteTask curTask = null;
        long latestTimestamp = 0L;

        for (RouteTask cur : routeTasks) {
            if (cur.timestamp > latestTimestamp) {
                latestTimestamp = cur.timestamp;
            }
        }

        // When several tasks share the latest timestamp, the last of them in list order becomes
        // curTask.
        for (RouteTask cur : routeTasks) {
            if (cur.timestamp != latestTimestamp) {
                if (cur.needSearch) {
                    if (cur.routeListener != null) {
                        cur.routeListener.cancelRoute();
                    }
                } else if (cur.overlay != null) {
                    // Overlay tasks are marked removed here so the pruning below can drop them.
                    // Search tasks are marked by their listener's cancelRoute.
                    cur.removed = true;
                    cur.cancelled = true;
                    cur.overlay.clearOverlays();
                }
            } else {
                curTask = cur;
            }
        }

        if (isRouteSearchEnabled()) {
            Iterator<RouteTask> iterator = routeTasks.iterator();
            while (iterator.hasNext()) {
                RouteTask tmpRouteTask = iterator.next();
                if (tmpRouteTask.removed) {
                    iterator.remove();
                }
            }
        } else {
            for (int i = 0; i < routeTasks.size(); ++i) {
                RouteTask removedTask = routeTasks.get(i);
                if (removedTask.removed) {
                    routeTasks.remove(i--);
                }
            }
        }


        if (curTask == null) {
            return;
        }
        if (!curTask.needSearch) {
            DriveRouteOverlay driveRouteOverlay =
                    new DriveRouteOverlay(aMap == null ? getAMap() : aMap, null,
                            curTask.start, curTask.end, curTask.startMarker, curTask.endMarker,
                            curTask.poiList,
                            curTask.shopList);
            curTask.overlay = driveRouteOverlay;
            driveRouteOverlay.showEndPoint();
            driveRouteOverlay.zoomToEndpoint(curTask.paddingLeft, curTask.paddingTop,
                    curTask.paddingRight, curTask.paddingBottom);
        } else {
            RouteSearchListener routeSearchListener =
                    new RouteSearchListener(curTask, aMap == null ? getAMap() : aMap);
            RouteSearcher routeSearcher = new RouteSearcher(AMapAppGlobal.getApplication());
            routeSearcher.getRouteSearch().setRouteSearchListener(routeSearchListener);

            RouteSearch.FromAndTo fromAndTo =
                    new RouteSearch.FromAndTo(new LatLonPoint(curTask.start.latitude, curTask.start.longitude),
                            new LatLonPoint(curTask.end.latitude, curTask.end
                                    .longitude));
            RouteSearcher.RouteRequest request;
            // latLonPoints must not be null. Waypoints are passed only when the list has entries.
            if (latLonPoints.size() > 0) {
                request = new RouteSearcher.RouteRequest(fromAndTo, 1, latLonPoints, null, "");
            } else {
                request = new RouteSearcher.RouteRequest(fromAndTo, 1, null, null, "");
            }
            request.setExtensions("all");
            // The search is asynchronous. The result arrives in
            // RouteSearchListener.onDriveRouteSearched, which skips the task if it was cancelled
            // meanwhile.
            routeSearcher.getRouteSearch().calculateDriveRouteAsyn(request.toQuery());
        }
    }

    /**
     * A route a page hands over: {"timestamp", "needSearch", "start" and "end": {"lat", "lon"},
     * "startMarker" and "endMarker" (image urls), "waypoints": [{"lat", "lon"}], "poiList":
     * [PoiMarkerData], "shopList": [LocationIcon], "paddingLeft", "paddingTop", "paddingRight",
     * "paddingBottom"}. It becomes a RouteTask; the shops take the timestamp as LocationIcon's.
     */
    public void addRoute(String routeJson) {
        try {
            JSONObject json = new JSONObject(routeJson);
            RouteTask task = new RouteTask();
            task.timestamp = json.optLong("timestamp");
            task.needSearch = json.optBoolean("needSearch");
            task.start = toLatLng(json.getJSONObject("start"));
            task.end = toLatLng(json.getJSONObject("end"));
            IAjxContext context = Ajx.getInstance().getAjxContext(task.timestamp);
            task.startMarker = BitmapLoader.load(context, json.optString("startMarker"));
            task.endMarker = BitmapLoader.load(context, json.optString("endMarker"));
            task.poiList = new ArrayList<>();
            task.shopList = new ArrayList<>();
            JSONArray pois = json.optJSONArray("poiList");
            for (int i = 0; pois != null && i < pois.length(); i++) {
                task.poiList.add(JsonHelper.fromJson(pois.getString(i), PoiMarkerData.class));
            }
            JSONArray shops = json.optJSONArray("shopList");
            for (int i = 0; shops != null && i < shops.length(); i++) {
                task.shopList.add(LocationIcon.fromJson(shops.getString(i), task.timestamp));
            }
            task.paddingLeft = json.optInt("paddingLeft");
            task.paddingTop = json.optInt("paddingTop");
            task.paddingRight = json.optInt("paddingRight");
            task.paddingBottom = json.optInt("paddingBottom");
            List<LatLonPoint> waypoints = new ArrayList<>();
            JSONArray points = json.optJSONArray("waypoints");
            for (int i = 0; points != null && i < points.length(); i++) {
                LatLng point = toLatLng(points.getJSONObject(i));
                waypoints.add(new LatLonPoint(point.latitude, point.longitude));
            }
            addRouteTask(task, null, waypoints);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    private static LatLng toLatLng(JSONObject point) throws JSONException {
        return new LatLng(point.getDouble("lat"), point.getDouble("lon"));
    }

    /**
     * The topmost page is reported. For an ajx3 page that is the last recorded URL if any, else
     * its JS path. Page types not listed report nothing.
     */
    public final void reportCurrentPageToStats() {
        List<PageBackHandler> pages = PageManager.getPageList();
        if ((pages == null) || pages.isEmpty()) {
            return;
        }
        BasePage currPage = PageManager.getPage(pages.size() - 1);
        if (currPage == null) {
            return;
        }
        PageType pageType = currPage.getPageType();
        if (pageType == PageType.AJX3_PAGE) {
            String jsPath = ((Ajx3Page) currPage).getAjxView().getAjxContext().getJsPath();
            reportScreenshotPath((PageUrlHolder.getInstance().getCount() > 0)
                    ? PageUrlHolder.getInstance().getLastUrl() : jsPath);
        } else if (pageType == PageType.WEB_VIEW_PAGE) {
            reportScreenshotPath(((WebViewPage) currPage).getUrl());
        } else if (pageType == PageType.NATIVE_DOWNLOAD_PAGE) {
            reportScreenshotPath("MultiDownLoadPage");
        }
    }

    public final void reportScreenshotPath(String path) {
        JSONObject params = new JSONObject();
        try {
            params.put("path", path);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        HttpRequester.send("system", "dri-screenshot-a", params);
    }

    @Override
    public void onPauseWing() {
        onAjxHide();
    }

    @Override
    public void onAjxHide() {
        if (activityLifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(PageEventDispatcher.class)
                .onPause();
        ajxPageHidden = true;
        if (contentInitialized) {
            pauseContent();
        }
    }

    /**
     * The flag is reset even when nothing was registered.
     */
    public final void unregisterScreenReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(screenReceiver);
        }
        receiverRegistered = false;
    }

    @Override
    public void onRestartWing() {
        if (activityLifecycleGuard.intercepted) {
            return;
        }
        emptyHook();
    }

    @Override
    public void onResumeWing() {
        // Set before the intercept check, so the global activity points here even when
        // intercepted.
        AMapAppGlobal.setActivity(this);
        if (activityLifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(PageEventDispatcher.class)
                .onResume();
        ForegroundTracker.getInstance().onResume();
        ServiceLocator.getService(WidgetService.class).refresh();
        ajxPageHidden = false;
        if (contentInitialized) {
            resumeContent();
        }
    }

    @Override
    public void releaseWing() {
        if (activityLifecycleGuard.intercepted) {
            return;
        }
        ServiceLocator.getService(PageEventDispatcher.class)
                .onDestroy();
        if (contentInitialized) {
            onDestroyCleanup();
        }
    }

    public final void stopContent() {
        pageManager.getLifecycleDispatcher().onStop();
        appSession.onStop();
    }

    /**
     * The constructor links the task back to this listener, so addRouteTask and dispatchRouteTasks
     * can cancel it through the task.
     */
    public class RouteSearchListener implements RouteSearch.OnRouteSearchListener {

        public AMap map;
        public DriveRouteOverlay routeOverlay;
        public RouteTask routeTask;

        public RouteSearchListener(RouteTask task, AMap aMap) {
            this.routeTask = task;
            this.routeTask.routeListener = this;
            this.map = aMap;
        }

        public void cancelRoute() {
            // The task is marked removed and cancelled only while the list is non-empty.
            if (routeTasks.size() > 0 && routeTask != null) {
                routeTask.removed = true;
                routeTask.cancelled = true;
            }
            if (routeOverlay != null) {
                routeOverlay.clearOverlays();
            }
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            if (routeTask != null && !routeTask.cancelled &&
                    result != null && result.getPaths() != null && !result
                    .getPaths().isEmpty()) {
                // Only the first returned path is drawn.
                DrivePath drivePath = result.getPaths().get(0);
                if (drivePath == null) {
                    return;
                } else {
                    RouteTask task = routeTask;
                    routeOverlay = new DriveRouteOverlay(this.map, drivePath, task.start, task.end,
                            task.startMarker, task.endMarker, task.poiList,
                            task.shopList);
                    routeOverlay.drawRoute();
                    routeOverlay.showEndPoint();
                    routeOverlay.addPoiMarkers();
                    routeOverlay.addShopMarkers();
                    routeOverlay.zoomToSpan(routeTask.paddingLeft, routeTask.paddingTop, routeTask
                            .paddingRight, routeTask.paddingBottom);
                }
            }
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult
                , int errorCode) {
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        }
    }

    /**
     * The module registry is consulted first and the action provider second. The result is null
     * when neither knows the id.
     */
    public static class ClassResolverImpl implements PageEventBus.ClassResolver {
        @Override
        public Class<?> resolve(String id) {
            ModuleRegistry registry =
                    ModuleRegistry.get(ModuleBase.class);
            Class<?> pageClass = registry.getPageClass(id);
            if (pageClass == null) {
                ActionProviderHolder holder =
                        ServiceLocator.getService(
                                ActionProviderService.class).getHolder();
                if (holder != null) {
                    pageClass = holder.getActionProvider().getPageClass(id);
                }
            }
            return pageClass;
        }
    }

    public static class PageInterceptorImpl implements PageEventBus.PageInterceptor {
        @Override
        public boolean intercept() {
            return false;
        }
    }

    public static class PageInitHandler implements PageEventBus.PageInitListener {
        @Override
        public void onPageInit(PageNode stack) {
            // Nodes that are not a BasePage are ignored.
            if (!(stack instanceof BasePage)) {
                return;
            }
            PageStateHelper.onPageInit((BasePage) stack);
        }
    }

    public static class EmptyPageHandler implements PageEventBus.EmptyPageListener {
    }

    public static class ProtocolHandler implements PageEventBus.ProtocolCallback {
        @Override
        public void onProtocolError(String protocol, String name, String error) {
            ServiceLocator.getService(JsBridge.class).reportError(protocol
                    , name, "", error);
        }
    }

    public static class LifeCycleErrorHandler implements PageEventBus.LifeCycleErrorListener {
        @Override
        public void onLifeCycleError(String tag, JSONObject data) {
            ServiceLocator.getService(JsBridge.class).sendEvent("lifeCycleError", data);
        }
    }

    /**
     * Static and holding only a weak reference, so a delayed message cannot keep a destroyed
     * activity alive. The toast shows only when the top activity is still this class and
     * "ajx_cloud_appSwitch" is on (default true).
     */
    public static class AppSwitchHandler extends Handler {
        public WeakReference<NewMapActivity> activityRef;


        public AppSwitchHandler(NewMapActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                switch (msg.what) {
                    case WHAT_APP_SWITCH:
                        Activity topActivity = AMapAppGlobal.getTopActivity();
                        if (topActivity instanceof NewMapActivity) {
                            AjxCloudConfig configService = ServiceLocator.getService(AjxCloudConfig.class);
                            boolean swtichAble = configService.getBoolean("ajx_cloud_appSwitch", true);
                            if (swtichAble) {
                                AjxCloudService service =
                                        ServiceLocator.getService(AjxCloudService.class);
                                String title = topActivity.getResources()
                                        .getString(com.autonavi.minimap.common.R.string.app_name)
                                        + "已进入后台";
                                service.showToast(title);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

}
