// Stand-in for the engine's file utility (com.autonavi.utils.io.FileUtil): deletes a folder with
// everything in it.
package com.autonavi.utils.io;

import java.io.File;

public class FileUtil {
    public static boolean deleteFolder(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteFolder(files[i]);
            } else {
                files[i].delete();
            }
        }
        return folder.delete();
    }
}
