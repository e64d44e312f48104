/*
 * Receives an HTTP response result through its single method.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResultCallback {
    void onResponse(@NonNull HttpResponse responseResult);
}
