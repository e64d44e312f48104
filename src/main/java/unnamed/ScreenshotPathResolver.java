/*
 * Builds the two folder paths, Screenshots under the public Pictures and DCIM directories. getPath
 * gives them without a trailing slash, the form ScreenshotMonitor.onNewImage expects before
 * appending "/". The activity argument is not read.
 */
package unnamed;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

/** The folders screenshots are saved in. */
public class ScreenshotPathResolver {

    public static String[] resolve(Activity activity) {
        return new String[]{
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots").getPath(),
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots").getPath()
        };
    }
}
