/*
 * Carries the Context, which LaunchModule fills with the application context.
 */
package unnamed;

import android.content.Context;

/** What IMService.initialize needs. */
public class ImConfig {
    public Context context;
}
