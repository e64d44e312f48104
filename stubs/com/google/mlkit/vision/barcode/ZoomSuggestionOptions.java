// Stand-in for ML Kit's com.google.mlkit.vision.barcode.ZoomSuggestionOptions (Google Maven AAR only).
// This stand-in's scanner makes no zoom suggestions.
package com.google.mlkit.vision.barcode;

public class ZoomSuggestionOptions {

    public interface ZoomCallback {
        /** Asks the camera to zoom to the given ratio; true when it did. */
        boolean setZoom(float zoomRatio);
    }

    public static class Builder {

        public Builder(ZoomCallback zoomCallback) {
        }

        public ZoomSuggestionOptions build() {
            return new ZoomSuggestionOptions();
        }
    }
}
