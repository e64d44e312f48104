package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Ajx3ViewHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Ajx3ViewHelper helper = Ajx3ViewHelper.getInstance();

    private String pngUrl() throws Exception {
        File png = File.createTempFile("img", ".png");
        Files.write(png.toPath(), getClass().getResourceAsStream("/ajx/img/b.png").readAllBytes());
        return "file://" + png.getPath();
    }

    @Test
    public void guidanceTextsAndViewsAreKept() {
        helper.setRoadText("Main St");
        helper.setTurnDistance(120);
        assertEquals("Main St", helper.getRoadText());
        assertEquals(120, helper.getTurnDistance());
        Ajx3NextTurnTipView tip = new Ajx3NextTurnTipView(context);
        helper.setNextTurnTipView(tip);
        helper.setNextTurnTipView(new Ajx3NextTurnTipView(context));
        assertTrue(helper.getNextTurnTipViews().containsValue(tip));
        assertTrue(helper.getNextTurnTipViews().size() >= 2);
    }

    @Test
    public void drawablesComeFromAjxUrls() throws Exception {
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
        helper.saveBitmap("", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertFalse(helper.getBitmapFilePath(name).isEmpty());
    }

    @Test
    public void guideViewsSlideAndTheNextOnePulses() {
        Ajx3SpeedView speed = new Ajx3SpeedView(context);
        helper.setSpeedView(speed);
        View guide = new View(context);
        View next = new View(context);
        next.setVisibility(View.GONE);
        helper.animateHide(guide, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(-100f, guide.getTranslationY(), 0f);
        helper.animateShow(guide, 100, next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(0f, guide.getTranslationY(), 0f);
        assertEquals(1f, speed.getSectionLayout().getAlpha(), 0f);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertTrue(next.getAnimation() instanceof ScaleAnimation);
        View shown = new View(context);
        helper.animateShow(guide, 100, shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shown.getAnimation());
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
        property.updateAttribute("opacity", 0.5f);
        assertEquals(0.5f, chart.getAlpha(), 0f);
    }
}
