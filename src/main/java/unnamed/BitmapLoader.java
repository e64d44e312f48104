package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.autonavi.minimap.ajx3.context.IAjxContext;

/**
 * Decodes an image an AJX page names, in the forms its callers use (load, loadBitmap). The page's
 * image rules are AjxImageUtils.decodeBitmap's: a "file://" url is read from the file system;
 * other urls give null here. Null too when the context or the url is missing.
 */
public class BitmapLoader {

    public static Bitmap load(IAjxContext context, String url) {
        if (context == null || url == null || !url.startsWith("file://")) {
            return null;
        }
        return BitmapFactory.decodeFile(url.replace("file://", "/"));
    }

    public static Bitmap loadBitmap(IAjxContext context, String url) {
        return load(context, url);
    }
}
