/*
 * Returns the absolute path of a "tts" folder under the app's files directory, creating it first
 * if needed.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** The directory the TTS engine keeps its resources in. */
public class WorkspaceUtil {
    public static String getWorkspacePath(Context context) {
        File dir = new File(context.getFilesDir(), "tts");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
