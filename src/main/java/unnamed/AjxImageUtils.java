package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.util.ImageSizeUtils;

public class AjxImageUtils {

    /**
     * Equals 3, so stripScheme cuts a scheme's length plus 3; for "path" that is 4 + 3 = 7
     * characters.
     */
    public static final int SCHEME_SEPARATOR_LENGTH = "://".length();

    public static Bitmap loadPathBitmap(Context context, String imagepath) {
        imagepath = stripScheme(imagepath);
        String sizeSuffix = findSizeSuffix(context.getApplicationContext(), imagepath);
        String ajxSizeImagePath = ImageSizeUtils.getImagePathBySize(imagepath, sizeSuffix);

        // A missing file yields null data, and the method then returns null instead of decoding.
        byte[] data = AjxFileInfo.getFileDataByPath(ajxSizeImagePath);
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return null;
    }

    public static Bitmap decodeBitmap(Context context, String imagePath) {
        Bitmap bitmap = null;
        // Any other prefix leaves the bitmap null, and any Throwable from loading or decoding is
        // swallowed, so callers only ever see null on failure.
        try {
            if (imagePath.startsWith("path://")) {
                bitmap = loadPathBitmap(context, imagePath);
            } else if (imagePath.startsWith("file://")) {
                bitmap = BitmapFactory.decodeFile(imagePath.replace("file://", "/"));
            }
        } catch (Throwable e) {
        }
        return bitmap;
    }

    public static String findSizeSuffix(@NonNull Context context, String imagepath) {
        // An empty path or one with no dot gives the empty suffix, since there is no extension to
        // insert a size name before.
        if (TextUtils.isEmpty(imagepath)) {
            return "";
        }
        int index = imagepath.lastIndexOf(".");
        if (index < 0) {
            return "";
        }
        boolean hasImage = false;
        int sizeByPhone = ImageSizeUtils.getImageSizeByPhone(context);
        String defaultSizeName = ImageSizeUtils.getSizeName(sizeByPhone);
        String foundSizeName = "";
        String imageSuffix = imagepath.substring(index, imagepath.length());
        String imagePreffix = imagepath.substring(0, index);

        // Starts at the size name for this phone and inserts it before the extension, so
        // "img/a.png" with name N probes "img/aN.png". A missing file moves to the next name, and
        // the loop ends when getNextSizeName returns the same name again. If no candidate exists,
        // the result stays "".
        while (true) {
            String imagePath = imagePreffix + defaultSizeName + imageSuffix;
            if (AjxFileInfo.isFileExists(imagePath)) {
                foundSizeName = defaultSizeName;
                hasImage = true;
            } else {
                String name = ImageSizeUtils.getNextSizeName(defaultSizeName, sizeByPhone);
                // 无有效值，直接结束
                if (TextUtils.equals(name, defaultSizeName)) {
                    break;
                }
                defaultSizeName = name;
            }
            if (hasImage) {
                break;
            }
        }
        return foundSizeName;
    }

    public static String stripScheme(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String schemePrefix = Uri.parse(path).getScheme();
        if (!TextUtils.isEmpty(schemePrefix)) {
            int schemeLength = schemePrefix.length() + SCHEME_SEPARATOR_LENGTH;
            return path.substring(schemeLength);
        } else {
            return path;
        }
    }
}
