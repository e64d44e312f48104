/*
 * Implemented in StorageModule, which checks the external storage state on every call.
 */
package unnamed;

import java.io.File;

/** The app's storage directory of a type (null for the root), or null without storage. */
public interface StorageService {
    File getDirectory(String type);
}
