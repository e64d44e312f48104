package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AjxImageUtilsTest {

    /** Adds the test's AJX package files (src/test/resources/ajx) to the app's assets. */
    static void addAjxAssets(Context context) throws Exception {
        File zip = File.createTempFile("ajx", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"img/a@2x.png", "img/b.png"}) {
                out.putNextEntry(new ZipEntry("assets/" + name));
                try (InputStream in = AjxImageUtilsTest.class.getResourceAsStream("/ajx/" + name)) {
                    out.write(in.readAllBytes());
                }
            }
        }
        context.getAssets().addAssetPath(zip.getPath());
    }

    @Test
    public void pathImagesTakeTheNearestDensityVariant() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        addAjxAssets(context);
        assertEquals("@2x", AjxImageUtils.findSizeSuffix(context, "img/a.png"));
        Bitmap a = AjxImageUtils.decodeBitmap(context, "path://img/a.png");
        assertEquals(4, a.getWidth());
        assertEquals("", AjxImageUtils.findSizeSuffix(context, "img/b.png"));
        assertEquals(2, AjxImageUtils.decodeBitmap(context, "path://img/b.png").getWidth());
    }
}
