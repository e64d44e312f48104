// Stand-in for the maker's small utility com.autonavi.minimap.ajx3.util.ImageSizeUtils: the screen's
// image size (1x, 2x or 3x by density), its file-name suffix, and the order in which the other sizes
// are tried when a file of the phone's size is missing.
package com.autonavi.minimap.ajx3.util;

import android.content.Context;

public class ImageSizeUtils {
    private static final String[] NAMES = {"@1x", "@2x", "@3x"};

    /** 1 up to 1.5x density, 2 up to 2.5x, else 3. */
    public static int getImageSizeByPhone(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return density <= 1.5f ? 1 : density <= 2.5f ? 2 : 3;
    }

    public static String getSizeName(int size) {
        return NAMES[Math.max(1, Math.min(3, size)) - 1];
    }

    /**
     * The size tried after current: the smaller sizes going down from the phone's, then the larger
     * ones going up. After the last one (or for a name not in the order) current itself comes back.
     */
    public static String getNextSizeName(String current, int phoneSize) {
        int phone = Math.max(1, Math.min(3, phoneSize));
        String[] order = new String[NAMES.length];
        int n = 0;
        for (int size = phone; size >= 1; size--) {
            order[n++] = getSizeName(size);
        }
        for (int size = phone + 1; size <= NAMES.length; size++) {
            order[n++] = getSizeName(size);
        }
        for (int i = 0; i < order.length - 1; i++) {
            if (order[i].equals(current)) {
                return order[i + 1];
            }
        }
        return current;
    }

    /** "img/a.png" with "@2x" gives "img/a@2x.png"; an empty name gives the path unchanged. */
    public static String getImagePathBySize(String path, String sizeName) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (sizeName == null || sizeName.isEmpty() || dot < 0) {
            return path;
        }
        return path.substring(0, dot) + sizeName + path.substring(dot);
    }
}
