/*
 * Checks the per-day show counter behind the splash ad. The counter is stored under a pref key as
 * "yyyyMMdd|count" and compared with a limit that app_env can set. A count from another day, or
 * one that cannot be read, does not hold today and is restarted. Users of type 1 are neither
 * limited nor counted. A limit linked through next makes the effective limit the larger of the
 * two.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.valdevia.activity.AppStartTest;
import com.valdevia.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DailyShowLimitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Today's date in the same yyyyMMdd form the counter stores as its prefix.
     */
    private final String today = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");

    @Test
    public void theSplashShowsItsAdUpToTheDailyLimitCountedPerDay() throws Exception {
        // A limit of 1 lets exactly one splash ad show today.
        app.getSharedPreferences("app_env", Context.MODE_PRIVATE).edit().putString("splashAdDailyLimit", "1").commit();
        File image = new File(app.getCacheDir(), "a");
        Files.write(image.toPath(), new byte[] {1});
        // A cached image file for id "a" and splash info listing that id give the splash an ad to
        // show.
        SplashCacheUtil.saveSplashPath("a", image.getPath());
        SplashStore.saveSplashInfo("{\"type\":1,\"items\":[{\"id\":\"a\"}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The activity stays open to show the ad, and that show is counted as today's first.
        assertFalse(splash.isFinishing());
        assertEquals(today + "|1", CrashLogHelper.getPrefString(app, "splash_ad"));
        // The limit is reached: the next start goes straight to the main screen.
        AppStartTest.launch();
        assertEquals(today + "|1", CrashLogHelper.getPrefString(app, "splash_ad"));

        // Another day's count does not hold today, and is restarted by today's show.
        DailyShowLimit limit = AdManager.dailyLimit();
        // Nine shows on another day do not block today: canShow is true, and recordShow(1)
        // restarts the count at today|1.
        CrashLogHelper.putPref(app, "splash_ad", "20000101|9");
        assertTrue(limit.canShow());
        limit.recordShow(1);
        assertEquals(today + "|1", CrashLogHelper.getPrefString(app, "splash_ad"));
        // A user of type 1 is never limited nor counted.
        app.getSharedPreferences("user_status", Context.MODE_PRIVATE).edit().putInt("type", 1).commit();
        // For a type 1 user recordShow(5) leaves the stored count at 1, and canShow stays true.
        limit.recordShow(5);
        assertTrue(limit.canShow());
        assertEquals(today + "|1", CrashLogHelper.getPrefString(app, "splash_ad"));
    }

    @Test
    public void aMalformedCountIsDroppedAndTheShowStartsAgain() {
        DailyShowLimit limit = new DailyShowLimit(app, true, 5, 1, "splash_ad", 0);
        // A count that is not a number is wiped by canShow, which then allows the show.
        CrashLogHelper.putPref(app, "splash_ad", today + "|x");
        assertTrue(limit.canShow());
        assertEquals("", CrashLogHelper.getPrefString(app, "splash_ad"));
        CrashLogHelper.putPref(app, "splash_ad", today + "|x");
        // recordShow on the same bad entry starts again from 1, and after that one show this limit
        // refuses the next.
        limit.recordShow(1);
        assertEquals(today + "|1", CrashLogHelper.getPrefString(app, "splash_ad"));
        assertFalse(limit.canShow());
    }

    @Test
    public void theLimitIsTheLargerOfTheChain() {
        DailyShowLimit limit = new DailyShowLimit(app, false, 2, 1, "k", 0);
        // Built with false as its second argument, this limit refuses even with no count stored,
        // while getLimit still reports 2.
        assertFalse(limit.canShow());
        assertEquals(2, limit.getLimit());
        // After linking a second limit through next, getLimit returns the larger value: 4 rather
        // than 2.
        limit.next = new DailyShowLimit(app, true, 0, 1, "k2", 4);
        assertEquals(4, limit.getLimit());
    }
}
