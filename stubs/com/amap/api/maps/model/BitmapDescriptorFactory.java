// Stand-in for the maker's map SDK (com.amap.api.maps.model.BitmapDescriptorFactory).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // Keeps only the id, so getBitmap on the result gives null, while the SDK decodes the
        // resource into a bitmap.
        return new BitmapDescriptor(null, resourceId);
    }
}
