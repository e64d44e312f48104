/*
 * Turns an AJX image url into a decoded Bitmap by handing it, with the application context, to
 * AjxImageUtils.decodeBitmap; loadBitmap gives the same result as load.
 */
package unnamed;

import android.graphics.Bitmap;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.valdevia.global.AMapAppGlobal;

/** Loads the bitmap of an AJX image url ("path://" from the AJX package, "file://" from disk). */
public class BitmapLoader {

    /** The decoded image, or null when the url names none. */
    public static Bitmap load(IAjxContext context, String url) {
        return AjxImageUtils.decodeBitmap(AMapAppGlobal.getApplication(), url);
    }

    public static Bitmap loadBitmap(IAjxContext context, String url) {
        return load(context, url);
    }
}
