package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.valdevia.activity.AppStartTest;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.ajx3.views.Ajx3Barchart;
import com.valdevia.ajx3.views.Ajx3SpeedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AjxViewsTest {
    /**
     * The Robolectric application, used as the Context both for asset lookups and for view
     * creation.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private String pngUrl() {
        return "file://" + getClass().getResource("/ajx/img/b.png").getPath();
    }

    @Test
    public void pathImagesTakeTheNearestDensityVariant() throws Exception {
        // The archive gets an .apk suffix and its entries sit under "assets/", so once added as an
        // asset path its images are read as ordinary assets.
        File zip = File.createTempFile("ajx", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"img/a@2x.png", "img/b.png"}) {
                out.putNextEntry(new ZipEntry("assets/" + name));
                out.write(getClass().getResourceAsStream("/ajx/" + name).readAllBytes());
            }
        }
        context.getAssets().addAssetPath(zip.getPath());
        assertEquals(4, AjxImageUtils.decodeBitmap(context, "path://img/a.png").getWidth());
        assertEquals(2, AjxImageUtils.decodeBitmap(context, "path://img/b.png").getWidth());
    }

    /** The home page's engine context: what a page hands the engine when it asks for a view. */
    private static IAjxContext page() {
        // Launches the app so that an Ajx3Page is on top of the PageManager; its context is what
        // createView is given.
        AppStartTest.launch();
        return ((Ajx3Page) PageManager.getTopPage()).getAjxContext();
    }

    private static Object guide(String method, Object... args) {
        // Calls a method of the "guide" module by name, passing the arguments through as given.
        return Ajx.getInstance().invokeModule("guide", method, args);
    }

    @Test
    public void guidancePagesFeedTheGuideViewsTheirTextsImagesAndAnimations() throws Exception {
        IAjxContext page = page();
        Ajx ajx = Ajx.getInstance();
        View tip = ajx.createView("nextTurnTip", context, page);
        View speed = ajx.createView("speed", context, page);
        View way = ajx.createView("driverWay", context, page);
        guide("setRoadText", "Ring Rd");
        assertEquals("Ring Rd", guide("getRoadText"));
        assertTrue(((Map<?, ?>) guide("getNextTurnTipViews")).containsValue(tip));
        assertSame(way, guide("getDriverWayView"));

        String url = pngUrl();
        assertEquals(2, ((BitmapDrawable) guide("createBitmapDrawable", page, url)).getBitmap().getWidth());
        // An empty url yields null rather than a drawable or an exception.
        assertNull(guide("createBitmapDrawable", page, ""));
        // Saves a bitmap under the file name made from "old", so a cached file already exists
        // before url is cached.
        Ajx3ViewHelper.getInstance().saveBitmap(FileNameUtils.toFileName("old"), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertTrue(new File((String) guide("getBitmapFilePath", "old")).isFile());
        guide("cacheBitmap", url);
        // cacheBitmap finishes later than the call: the loop polls up to 200 times at 50 ms (about
        // 10 s) while the path is still empty, idling the main looper each round so work posted
        // there runs.
        for (int i = 0; i < 200 && guide("getBitmapFilePath", url).equals(""); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File cached = new File((String) guide("getBitmapFilePath", url));
        assertTrue(cached.isFile());
        // Caching url dropped the earlier entry, so "old" no longer maps to a file.
        assertEquals("", guide("getBitmapFilePath", "old"));
        // The same url again keeps its saved file.
        assertTrue(cached.setLastModified(1000));
        guide("cacheBitmap", url);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, cached.lastModified());

        tip.setVisibility(View.GONE);
        guide("animateHide", way, 100);
        // 600 ms of looper time covers the 100 ms animation and anything posted when it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, way.getVisibility());
        // Showing way with tip as the third argument restores its translation and the speed view's
        // section alpha, and makes the hidden tip visible with a scale animation.
        guide("animateShow", way, 100, tip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0f, way.getTranslationY(), 0f);
        assertEquals(1f, ((Ajx3SpeedView) speed).getSectionLayout().getAlpha(), 0f);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(tip.getAnimation() instanceof ScaleAnimation);
    }

    @Test
    public void barchartTakesItsJsonDataFromThePage() {
        Ajx3Barchart chart = (Ajx3Barchart) Ajx.getInstance().createView("barchart", context, page());
        // Ajx.invoke reaches the view's updateAttribute, and "[3,1,2]" parses into three entries.
        Ajx.invoke(chart, "updateAttribute", "barchartData", "[3,1,2]");
        assertEquals(3, chart.getData().length());
        // Malformed JSON and then null are both ignored, so the chart keeps the last good data of
        // length 3.
        Ajx.invoke(chart, "updateAttribute", "barchartData", "[oops");
        Ajx.invoke(chart, "updateAttribute", "barchartData", null);
        assertEquals(3, chart.getData().length());
    }
}
