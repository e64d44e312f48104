package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Converts a resource of one type into a resource of another type.
 */
public interface ResourceConverter<Z, R> {

  /**
   * @param toTranscode The {@link ResourceHolder} containing the data that needs to be
   *     converted.
   * @return a new {@link ResourceHolder} containing data of type R.
   */
  @Nullable
  ResourceHolder<R> convert(@NonNull final ResourceHolder<Z> toTranscode,
      @NonNull final LoadOptions options);
}
