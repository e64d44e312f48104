/*
 * Applies a bitmap transformation to an animated GIF drawable by running it on the drawable's
 * first frame and then registering it with the drawable. Equality, hash and cache digest all
 * delegate to the wrapped bitmap transformation, so two wrappers around equal transformations
 * compare equal and hash the same.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.security.MessageDigest;

public class GifDrawableTransformation implements ResourceTransformation<GifDrawable> {

    public final ResourceTransformation<Bitmap> bitmapTransformation;

    public GifDrawableTransformation(ResourceTransformation<Bitmap> wrapped) {
        Preconditions.checkNotNull(wrapped);
        bitmapTransformation = wrapped;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GifDrawableTransformation) {
            GifDrawableTransformation other = (GifDrawableTransformation) o;
            return bitmapTransformation.equals(other.bitmapTransformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return bitmapTransformation.hashCode();
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        bitmapTransformation.updateDigest(messageDigest);
    }

    @NonNull
    @Override
    public Resource<GifDrawable> transform(@NonNull Context context, @NonNull Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable drawable = resource.get();
        BitmapStore bitmapPool =
                ImageLoader.get(context).getBitmapPool();
        Resource<Bitmap> bitmapResource =
                new PooledBitmapResource(drawable.getFirstFrame(), bitmapPool);

        Resource<Bitmap> transformed =
                bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
        // The wrapped transformation may hand back the input resource itself; only a distinct
        // result lets the temporary first-frame resource be recycled, otherwise the bitmap still
        // in use would be freed.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.recycle();
        }

        Bitmap transformedBitmap = transformed.get();
        drawable.setFrameTransformation(bitmapTransformation, transformedBitmap);

        // The same GIF resource is returned; the change lives in the drawable's frame
        // transformation, not in a new resource.
        return resource;
    }
}
