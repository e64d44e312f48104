package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.valdevia.ajx3.views.Ajx3Barchart;
import com.valdevia.ajx3.views.Ajx3NextTurnTipView;
import com.valdevia.ajx3.views.Ajx3SpeedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AjxViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Ajx3ViewHelper helper = Ajx3ViewHelper.getInstance();

    private String pngUrl() {
        return "file://" + getClass().getResource("/ajx/img/b.png").getPath();
    }

    @Test
    public void pathImagesTakeTheNearestDensityVariant() throws Exception {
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

    @Test
    public void drawablesComeFromAjxUrls() {
        assertEquals(2, helper.createBitmapDrawable(null, pngUrl()).getBitmap().getWidth());
        assertNull(helper.createBitmapDrawable(null, ""));
    }

    @Test
    public void cachedBitmapIsTheOnlyFileOfItsFolder() throws Exception {
        String url = pngUrl();
        String name = FileNameUtils.toFileName(url);
        helper.saveBitmap("old", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        helper.cacheBitmap(url);
        for (int i = 0; i < 200 && helper.getBitmapFilePath(name).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(new File(helper.getBitmapFilePath(name)).isFile());
        assertEquals("", helper.getBitmapFilePath("old"));
    }

    @Test
    public void guideViewsAreKeptSlideAndTheNextOnePulses() {
        Ajx3NextTurnTipView tip = new Ajx3NextTurnTipView(context);
        helper.setNextTurnTipView(tip);
        assertTrue(helper.getNextTurnTipViews().containsValue(tip));
        Ajx3SpeedView speed = new Ajx3SpeedView(context);
        helper.setSpeedView(speed);
        View guide = new View(context);
        View next = new View(context);
        next.setVisibility(View.GONE);
        helper.animateHide(guide, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, guide.getVisibility());
        helper.animateShow(guide, 100, next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0f, guide.getTranslationY(), 0f);
        assertEquals(1f, speed.getSectionLayout().getAlpha(), 0f);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertTrue(next.getAnimation() instanceof ScaleAnimation);
    }

    @Test
    public void barchartTakesItsJsonData() {
        Ajx3Barchart chart = new Ajx3Barchart(context);
        BarchartProperty property = new BarchartProperty(chart, null);
        property.updateAttribute("barchartData", "[3,1,2]");
        assertEquals(3, chart.getData().length());
        property.updateAttribute("barchartData", "[oops");
        property.updateAttribute("barchartData", null);
        assertEquals(3, chart.getData().length());
    }
}
