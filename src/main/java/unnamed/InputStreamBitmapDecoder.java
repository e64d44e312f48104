/*
 * Decodes bitmaps from input streams on API level P and above by reading the whole stream into a
 * byte buffer and handing it to an ImageDecoderBitmapDecoder as an ImageDecoder source.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link ResourceDecoder} that uses {@link ImageDecoder} to decode {@link Bitmap}s from
 * {@link InputStream}s.
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public final class InputStreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    public final ImageDecoderBitmapDecoder resourceDecoder = new ImageDecoderBitmapDecoder();

    @Override
    public @Nullable Resource<Bitmap> decode(
            @NonNull InputStream source, int width, int height, @NonNull Options options)
            throws IOException {
        // The whole stream is buffered in memory before decoding; width, height and options pass
        // through unchanged.
        return resourceDecoder.decode(ImageDecoder.createSource(ByteBufferUtil.fromStream(source)), width, height, options);
    }

    @Override
    public boolean handles(
            @NonNull InputStream source,
            @NonNull Options options) throws IOException {
        // Every stream is accepted without being inspected, so unsupported content shows up only
        // as a decode failure.
        return true;
    }

}
