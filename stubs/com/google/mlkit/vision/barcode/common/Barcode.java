// Stand-in for ML Kit's com.google.mlkit.vision.barcode.common.Barcode (Google Maven AAR only).
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

import androidx.annotation.Nullable;

public class Barcode {
    public static final int FORMAT_QR_CODE = 256;

    private final Rect boundingBox;
    private final String displayValue;

    public Barcode(Rect boundingBox, String displayValue) {
        this.boundingBox = boundingBox;
        this.displayValue = displayValue;
    }

    /** Where the code lies in the upright image. */
    @Nullable
    public Rect getBoundingBox() {
        return boundingBox;
    }

    @Nullable
    public String getDisplayValue() {
        return displayValue;
    }
}
