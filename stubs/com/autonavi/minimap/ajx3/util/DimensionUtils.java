// Stand-in for the AJX framework's DimensionUtils (com.autonavi.minimap.ajx3.util): a standard unit
// of a JS page is one density-independent pixel.
package com.autonavi.minimap.ajx3.util;

import android.content.res.Resources;

public class DimensionUtils {

    public static int standardUnitToPixel(int units) {
        return Math.round(units * Resources.getSystem().getDisplayMetrics().density);
    }
}
