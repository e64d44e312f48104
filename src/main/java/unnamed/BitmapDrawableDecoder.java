package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * A {@link ResourceDecoder} that decodes data to a {@link android.graphics.Bitmap Bitmap} with a
 * wrapped {@link ResourceDecoder} and converts the result to a
 * {@link android.graphics.drawable.BitmapDrawable BitmapDrawable}.
 *
 * @param <DataType> The type of data that this decoder will attempt to decode and convert to a
 *                   {@link BitmapDrawable}.
 */
public class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
  public final ResourceDecoder<DataType, Bitmap> decoder;
  public final Resources resources;

  /**
   * Null arguments fail here, at construction, rather than on the first decode.
   */
  public BitmapDrawableDecoder(@NonNull Resources resources,
      @NonNull ResourceDecoder<DataType, Bitmap> decoder) {
    this.resources = Preconditions.checkNotNull(resources);
    this.decoder = Preconditions.checkNotNull(decoder);
  }

  /**
   * The wrapped decoder does the decoding. Its Bitmap resource is then wrapped with resources by
   * BitmapDrawableResource.obtain.
   */
  @Override
  public Resource<BitmapDrawable> decode(@NonNull DataType dataType, int width, int height,
      @NonNull Options options)
      throws IOException {
    Resource<Bitmap> bitmapResource = decoder.decode(dataType, width, height, options);
    return BitmapDrawableResource.obtain(resources, bitmapResource);
  }

  /**
   * Accepts exactly the data that the wrapped Bitmap decoder accepts.
   */
  @Override
  public boolean handles(@NonNull DataType dataType, @NonNull Options options)
      throws IOException {
    return decoder.handles(dataType, options);
  }
}
