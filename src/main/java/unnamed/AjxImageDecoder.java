package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.io.File;

/**
 * Decodes an image named by an AJX page: a "file://" path or a plain path; null when the context or
 * the image is missing.
 */
public class AjxImageDecoder {

    public static Bitmap decodeImage(IAjxContext context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return null;
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }
}
