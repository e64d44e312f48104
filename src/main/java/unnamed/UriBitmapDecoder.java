/*
 * Decodes android.resource URIs to Bitmaps in two steps: the drawable decoder produces a Drawable,
 * then DrawableBitmapConverter turns it into a Bitmap at the requested size using the bitmap pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UriBitmapDecoder implements ResourceDecoder<Uri, Bitmap> {
    public final BitmapStore bitmapPool;
    public final DrawableUriDecoder drawableDecoder;

    public UriBitmapDecoder(DrawableUriDecoder drawableDecoder, BitmapStore bitmapPool) {
        this.drawableDecoder = drawableDecoder;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(@NonNull Uri source, @NonNull Options options) {
        // Any other scheme, or no scheme at all, is refused.
        return "android.resource".equals(source.getScheme());
    }

    @Override
    @Nullable
    public Resource<Bitmap> decode(@NonNull Uri source, int width, int height, @NonNull Options options) {
        Resource<Drawable> drawableResource = this.drawableDecoder.decode(source, width, height, options);
        // A null from the drawable decoder is passed on as null, so no bitmap conversion is
        // attempted.
        if (drawableResource == null) {
            return null;
        } else {
            Drawable drawable = drawableResource.get();
            return DrawableBitmapConverter.convert(this.bitmapPool, drawable, width, height);
        }
    }
}
