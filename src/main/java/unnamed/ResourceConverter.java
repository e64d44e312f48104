package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Converts a resource of one type into a resource of another type.
 */
public interface ResourceConverter<Z, R> {

  /**
   * @param toTranscode The {@link Resource} containing the data that needs to be
   *     converted.
   * @return a new {@link Resource} containing data of type R.
   */
  @Nullable
  Resource<R> convert(@NonNull final Resource<Z> toTranscode,
      @NonNull final Options options);
}
