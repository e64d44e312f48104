package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.sophon.securitydefence.bean.GpsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GatherHelpersTest {
    @Test
    public void gpsSamplerPassesOnlyNewerFixesAtMostOncePerInterval() {
        List<List<GpsInfo>> got = new ArrayList<>();
        GpsSampler sampler = new GpsSampler();
        sampler.intervalMillis = 60_000;
        sampler.setListener(got::add);
        GpsInfo a = new GpsInfo(39.9, 116.4, 1), b = new GpsInfo(39.91, 116.4, 2), c = new GpsInfo(39.92, 116.4, 3);
        sampler.dispatchNewLocations(new LinkedList<>(Arrays.asList(a, b)));
        sampler.dispatchNewLocations(new LinkedList<>(Arrays.asList(a, b, c)));
        sampler.lastUpdateTime -= 60_000; // the interval has passed
        sampler.dispatchNewLocations(new LinkedList<>(Arrays.asList(a, b, c)));
        assertEquals(Arrays.asList(Arrays.asList(a, b), Arrays.asList(c)), got);
    }

    @Test
    public void analyticsSubjectNamesTheCarrierOfTheSim() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        AnalyticsSubject subject = new AnalyticsSubject.Builder().setContext(context).build();
        assertEquals("CU", subject.getParams().get("ca"));
        assertTrue(subject.getParams().get("ot").startsWith("android-"));
    }

    @Test
    public void externalDirIsMadeOnlyWhenStorageIsMounted() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(new File(StorageUtils.getExternalDir(context, "gather")).isDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(StorageUtils.getExternalDir(context, "gather"));
    }
}
