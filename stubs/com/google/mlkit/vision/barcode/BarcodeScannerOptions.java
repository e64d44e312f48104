// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScannerOptions (Google Maven AAR only).
// This stand-in's scanner reads QR codes, the one format its callers ask for, and makes no zoom
// suggestions, so the builder keeps neither setting.
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {

    public static class Builder {

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            return this;
        }

        public Builder setZoomSuggestionOptions(ZoomSuggestionOptions zoomSuggestionOptions) {
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions();
        }
    }
}
