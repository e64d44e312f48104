/*
 * Robolectric tests of how the app starts. A launcher start goes through SplashActivity to
 * NewMapActivity and its home page. A cold deep link is sent to the splash and comes back to its
 * page. A night-mode rotation keeps the same activity, a second initContentView changes nothing,
 * and a launcher relaunch into a running task is stopped early. Tests that build NewMapActivity
 * directly set the SplashStatus ready flag first, and launch() is shared with RouteDrawingTest.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.autonavi.minimap.common.R;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.app.MapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.AppConstants;
import unnamed.BasePage;
import unnamed.PageManager;
import unnamed.SplashStatus;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the app as a launcher does and returns the main screen it hands over to. */
    public static NewMapActivity launch() {
        // setup() runs create, start and resume, so the splash has already started its successor
        // and finished. The main screen is then built from that very intent, keeping whatever the
        // splash put in it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewMapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(NewMapActivity.class, next).setup().get();
    }

    @Test
    public void launcherLeadsToTheMainScreenWithItsHomePage() {
        // Robolectric builds the application class the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MapApplication);
        NewMapActivity main = launch();

        // After launch, the top page must be the Ajx3 page loaded from HOME_URL, and its view must
        // be the container's first child.
        BasePage top = PageManager.getTopPage();
        assertTrue(top instanceof Ajx3Page);
        assertEquals(AppConstants.HOME_URL, ((Ajx3Page) top).getAjxView().getAjxContext().getJsPath());
        FrameLayout container = main.findViewById(R.id.fragment_container);
        assertSame(top.getView(), container.getChildAt(0));
        RelativeLayout sctx = main.findViewById(R.id.sctx_view);
        // The map must exist, and sctx_view must hold exactly one child.
        assertNotNull(main.getAMap());
        assertEquals(1, sctx.getChildCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aLinkThatStartsTheAppGoesThroughTheSplashToItsPage() {
        // With the flag off, the main screen treats the link as a cold start: it forwards the
        // intent to the splash and finishes before building content. The intent the splash starts
        // next must still carry the link.
        SplashStatus.INSTANCE.setReady(false);
        Uri link = Uri.parse("valdevia://ajx3?url=path://linked");
        NewMapActivity cold = Robolectric.buildActivity(NewMapActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Intent toSplash = shadowOf(cold).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        assertTrue(cold.isFinishing());
        assertFalse(cold.contentInitialized);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        Robolectric.buildActivity(NewMapActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Moving the main looper's clock on by one second runs the posted or delayed routing
        // before the top page is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("path://linked", PageManager.getTopPage().getCallback().getString("url"));
    }

    @Test
    public void nightModeAndRotationKeepTheMainScreenAndItsPages() {
        SplashStatus.INSTANCE.setReady(true);
        ActivityController<NewMapActivity> controller = Robolectric.buildActivity(NewMapActivity.class).setup();
        NewMapActivity main = controller.get();
        // Were the screen recreated, this keeps its teardown from ending the test's process.
        main.restartPending = true;
        BasePage home = PageManager.getTopPage();
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric recreates an activity on a configuration change unless its manifest declares
        // that change handled. Getting the same live instance and the same top page shows that
        // night mode and orientation are handled in place.
        controller.configurationChange(config);
        assertSame(main, controller.get());
        assertFalse(main.isDestroyed());
        assertSame(home, PageManager.getTopPage());
    }

    @Test
    public void aSecondInitContentViewReturnsAtOnce() {
        NewMapActivity main = launch();
        FrameLayout container = main.fragmentContainer;
        BasePage home = PageManager.getTopPage();
        // A second call after setup must keep the same container and its single page view, and
        // must push no page.
        main.initContentView();
        assertSame(container, main.findViewById(R.id.fragment_container));
        assertSame(home, PageManager.getTopPage());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aRelaunchFromTheLauncherIntoARunningTaskIsIntercepted() {
        SplashStatus.INSTANCE.setReady(true);
        Intent relaunch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<NewMapActivity> controller = Robolectric.buildActivity(NewMapActivity.class, relaunch);
        // Set before setup(), so the guard already sees a non-root task while the activity is
        // created. It then finishes the activity, and no page manager is made.
        shadowOf(controller.get()).setIsTaskRoot(false);
        NewMapActivity main = controller.setup().get();
        assertTrue(main.activityLifecycleGuard.intercepted);
        assertTrue(main.isFinishing());
        assertNull(main.pageManager);
    }
}
