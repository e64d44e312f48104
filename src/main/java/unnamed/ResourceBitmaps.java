package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

/** Bitmaps of the app's drawables at a given size, and dp to px. */
public class ResourceBitmaps {

    public static Bitmap getBitmap(int resId, int width, int height) {
        Context context = ActivityRegistry.getContext();
        int w = Math.round(dpToPx(context, width));
        int h = Math.round(dpToPx(context, height));
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        if (source == null) {
            return Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        }
        return Bitmap.createScaledBitmap(source, Math.max(1, w), Math.max(1, h), true);
    }

    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
