package unnamed;

import java.io.File;

/** File helpers. */
public class FileUtils {

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
