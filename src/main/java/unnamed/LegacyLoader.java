package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * LEGACY, do not use for new code.
 */
@Deprecated
public interface LegacyLoader {
  /**
   * All three arguments are annotated non-null.
   */
  void load(@NonNull Context context, @NonNull ImageLoader imageLoader,
      @NonNull Registry registry);
}
