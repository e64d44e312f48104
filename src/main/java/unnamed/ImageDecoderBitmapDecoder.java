/*
 * Decodes with ImageDecoder, choosing the output size in the header callback before any pixels are
 * read, and wraps the bitmap in a BitmapResource.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;

/**
 * Decodes an ImageDecoder source into a software bitmap scaled down to fit the target size, its aspect
 * ratio kept; a size of ImageLoader.SIZE_ORIGINAL keeps the image's own size.
 */
@RequiresApi(api = 28)
public final class ImageDecoderBitmapDecoder {
    public Resource<Bitmap> decode(@NonNull ImageDecoder.Source source, int width, int height,
            @NonNull Options options) throws IOException {
        Bitmap bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
            // The software allocator gives a bitmap whose pixels can be read and copied, which a
            // hardware bitmap does not allow.
            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
            if (width > 0 && height > 0) {
                // The smaller ratio fits both sides and is capped at 1, so images are never
                // enlarged: 800x400 into 200x200 gives 0.25, which decodes to 200x100.
                float scale = Math.min(1f, Math.min((float) width / info.getSize().getWidth(),
                        (float) height / info.getSize().getHeight()));
                // Math.max keeps each side at least 1 px; otherwise 10000x1 at a scale of 0.01
                // would round to 100x0.
                decoder.setTargetSize(Math.max(1, Math.round(info.getSize().getWidth() * scale)),
                        Math.max(1, Math.round(info.getSize().getHeight() * scale)));
            }
        });
        return new BitmapPassThroughDecoder.BitmapResource(bitmap);
    }
}
