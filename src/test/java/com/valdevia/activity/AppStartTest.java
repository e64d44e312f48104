package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import unnamed.AppConstants;
import unnamed.BasePage;
import unnamed.PageManager;
import unnamed.SplashStatus;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the app as a launcher does and returns the main screen it hands over to. */
    public static NewMapActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewMapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(NewMapActivity.class, next).setup().get();
    }

    @Test
    public void launcherLeadsToTheMainScreenWithItsHomePage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MapApplication);
        NewMapActivity main = launch();

        BasePage top = PageManager.getTopPage();
        assertTrue(top instanceof Ajx3Page);
        assertEquals(AppConstants.HOME_URL, ((Ajx3Page) top).getAjxView().getAjxContext().getJsPath());
        FrameLayout container = main.findViewById(R.id.fragment_container);
        assertSame(top.getView(), container.getChildAt(0));
        RelativeLayout sctx = main.findViewById(R.id.sctx_view);
        assertNotNull(main.getAMap());
        assertEquals(1, sctx.getChildCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void splashNotReadySendsTheUserToTheSplash() {
        SplashStatus.INSTANCE.setReady(false);
        NewMapActivity main = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(main.contentInitialized);
    }

    @Test
    public void aSecondInitContentViewReturnsAtOnce() {
        NewMapActivity main = launch();
        FrameLayout container = main.fragmentContainer;
        BasePage home = PageManager.getTopPage();
        main.initContentView();
        assertSame(container, main.findViewById(R.id.fragment_container));
        assertSame(home, PageManager.getTopPage());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aRelaunchFromTheLauncherIntoARunningTaskIsIntercepted() {
        SplashStatus.INSTANCE.setReady(true);
        Intent relaunch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        org.robolectric.android.controller.ActivityController<NewMapActivity> controller =
                Robolectric.buildActivity(NewMapActivity.class, relaunch);
        shadowOf(controller.get()).setIsTaskRoot(false);
        NewMapActivity main = controller.setup().get();
        assertTrue(main.activityLifecycleGuard.intercepted);
        assertTrue(main.isFinishing());
        assertNull(main.pageManager);
    }
}
