/*
 * Adapts a ByteBuffer image source to ImageDecoderBitmapDecoder. It claims every buffer, wraps it
 * as an ImageDecoder source and leaves sizing and options to the delegate. ImageDecoder exists
 * only from API 28, hence the annotation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the bytes of an image file, as read by ByteBufferFileModelLoader, into a Bitmap.
 */
@RequiresApi(api = 28)
public final class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    private final ImageDecoderBitmapDecoder resourceDecoder = new ImageDecoderBitmapDecoder();

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
        // Accepts every buffer, so any format error shows up as an exception from decode.
        return true;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options)
            throws IOException {
        return resourceDecoder.decode(ImageDecoder.createSource(source), width, height, options);
    }
}
