package unnamed;

import java.io.File;

/** File helpers. */
public class FileUtils {
    public static void deleteFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            ErrorReporter.log("FileUtils", "cannot delete " + file);
        }
    }
}
