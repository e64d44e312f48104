package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyShowLimitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String today = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");

    @Test
    public void showsAreCountedPerDayUpToTheThreshold() {
        DailyShowLimit limit = new DailyShowLimit(app, true, 5, 3, "splash_ad", 0);
        assertTrue(limit.canShow());
        limit.recordShow(2);
        assertTrue(limit.canShow());
        limit.recordShow(1);
        assertEquals(today + "|3", CrashLogHelper.getPrefString(app, "splash_ad"));
        assertFalse(limit.canShow());
        // Another day's count does not hold today, and is restarted by today's show.
        CrashLogHelper.putPref(app, "splash_ad", "20000101|9");
        assertTrue(limit.canShow());
        limit.recordShow(1);
        assertEquals(today + "|1", CrashLogHelper.getPrefString(app, "splash_ad"));
        // A user of type 1 is never limited nor counted.
        app.getSharedPreferences("user_status", Context.MODE_PRIVATE).edit().putInt("type", 1).commit();
        limit.recordShow(5);
        assertTrue(new DailyShowLimit(app, true, 5, 0, "splash_ad", 0).canShow());
        assertEquals(today + "|1", CrashLogHelper.getPrefString(app, "splash_ad"));
    }

    @Test
    public void aMalformedCountIsDroppedAndTheShowStartsAgain() {
        DailyShowLimit limit = new DailyShowLimit(app, true, 5, 1, "splash_ad", 0);
        CrashLogHelper.putPref(app, "splash_ad", today + "|x");
        assertTrue(limit.canShow());
        assertEquals("", CrashLogHelper.getPrefString(app, "splash_ad"));
        CrashLogHelper.putPref(app, "splash_ad", today + "|x");
        limit.recordShow(1);
        assertEquals(today + "|1", CrashLogHelper.getPrefString(app, "splash_ad"));
        assertFalse(limit.canShow());
    }

    @Test
    public void theLimitIsTheLargerOfTheChain() {
        DailyShowLimit limit = new DailyShowLimit(app, false, 2, 1, "k", 0);
        assertFalse(limit.canShow());
        assertEquals(2, limit.getLimit());
        limit.next = new DailyShowLimit(app, true, 0, 1, "k2", 4);
        assertEquals(4, limit.getLimit());
    }
}
