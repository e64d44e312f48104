package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Gives a drawable as a bitmap: a BitmapDrawable's own bitmap, or the drawable drawn onto a pooled
 * bitmap of the target size (its intrinsic size for ImageLoader.SIZE_ORIGINAL).
 */
public final class DrawableBitmapConverter {
    private DrawableBitmapConverter() {
    }

    /** Null when the drawable has no size to draw at. */
    @Nullable
    public static Resource<Bitmap> convert(BitmapStore bitmapPool, Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return new BitmapPassThroughDecoder.BitmapResource(((BitmapDrawable) drawable).getBitmap());
        }
        int targetWidth = width == ImageLoader.SIZE_ORIGINAL ? drawable.getIntrinsicWidth() : width;
        int targetHeight = height == ImageLoader.SIZE_ORIGINAL ? drawable.getIntrinsicHeight() : height;
        if (targetWidth <= 0 || targetHeight <= 0) {
            return null;
        }
        Bitmap bitmap = bitmapPool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, targetWidth, targetHeight);
        drawable.draw(canvas);
        canvas.setBitmap(null);
        return new PooledBitmapResource(bitmap, bitmapPool);
    }
}
