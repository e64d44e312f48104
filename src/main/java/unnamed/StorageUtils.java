/*
 * Reads the external storage state and resolves a named subdirectory of the app's external files
 * directory, creating it when missing.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储工具类
 */

public class StorageUtils {


    /**
     * 获取外部存储状态
     */
    public static String getStorageState() {

        // Starts empty so a failed read still returns a non-null string that callers can compare
        // with equals.
        String extStorageState = "";
        try {
            extStorageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return extStorageState;
    }

    /**
     * 获取应用外部存储目录下的指定路径
     */
    public static String getExternalDir(Context context, String childDir) {
        String state = getStorageState();
        File file = null;
        // Any state other than mounted, including the empty failure value, yields null.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = context.getExternalFilesDir(null); //获取跟目录
            file = new File(sdCardDir, childDir);
            // mkdir makes only the final level, and the path is returned whether or not creation
            // succeeded.
            if (!file.exists()) {
                //如果该目录不存在 则创建
                file.mkdir();
            }
        } else {
            return null;
        }
        if (null == file)
            return null;
        return file.toString();
    }

}
