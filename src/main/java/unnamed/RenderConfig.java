/*
 * Holds rendering options for one item, namely alpha, transparency, shadow, clipping, radius,
 * width limits, tag and URL, filled in from a Builder. The constructor copies the builder's values
 * through its static getters, so the builder's defaults win over the field initialisers here.
 * Border, animation, version and preload are not taken from the builder and keep their own
 * defaults until set later on the config.
 */
package unnamed;

public class RenderConfig {
    public final boolean hasAlpha;
    public final boolean hasTransparency;
    /**
     * The constructor always overwrites this initial value, as it does for clipEnabled, radius and
     * both widths.
     */
    public boolean shadowEnabled = true;
    public boolean clipEnabled = true;
    public int radius = 0;
    public int maxWidth = 0;
    public int minWidth = 0;
    public final String tag;
    public final String url;
    public boolean showBorder = false;
    /**
     * No setter exists, so this stays false unless the public field is written directly.
     */
    public boolean animated = false;
    /**
     * A string that defaults to "0" and can be replaced through setVersion.
     */
    public String version = "0";
    public boolean preload = false;

    public boolean isPreload() {
        return preload;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public boolean isAnimated() {
        return animated;
    }

    public String getTag() {
        return tag;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public boolean isHasAlpha() {
        return hasAlpha;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public String getUrl() {
        return url;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isHasTransparency() {
        return hasTransparency;
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Copies each builder value into its field at this moment, so later changes to the builder do
     * not reach this config.
     */
    public RenderConfig(Builder b) {
        hasAlpha = Builder.getHasAlpha(b);
        hasTransparency = Builder.getHasTransparency(b);
        clipEnabled = Builder.getClipEnabled(b);
        shadowEnabled = Builder.getShadowEnabled(b);
        radius = Builder.getRadius(b);
        maxWidth = Builder.getMaxWidth(b);
        minWidth = Builder.getMinWidth(b);
        tag = Builder.getTag(b);
        url = Builder.getUrl(b);
        Builder.getRatio(b);
    }

    /**
     * Only alpha, transparency, shadow and clipping have fluent setters; url, tag, radius and
     * widths are public fields that are assigned directly, and url and tag stay null if never set.
     */
    public static class Builder {
        public String url;
        public String tag;
        public boolean hasAlpha = true;
        public boolean hasTransparency = true;
        public boolean shadowEnabled = true;
        public boolean clipEnabled = true;
        public int radius = 0;
        public int maxWidth = 0;
        public int minWidth = 0;
        public float ratio = 0.7F;

        public Builder() {
        }

        public Builder setHasTransparency(boolean hasTransparency) {
            this.hasTransparency = hasTransparency;
            return this;
        }

        public Builder setHasAlpha(boolean hasAlpha) {
            this.hasAlpha = hasAlpha;
            return this;
        }

        public Builder setShadowEnabled(boolean shadowEnabled) {
            this.shadowEnabled = shadowEnabled;
            return this;
        }

        public Builder setClipEnabled(boolean clipEnabled) {
            this.clipEnabled = clipEnabled;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public RenderConfig build() {
            return new RenderConfig(this);
        }

        /**
         * These static accessors take the builder as an argument, and the RenderConfig constructor
         * reads every value through them.
         */
        public static int getMinWidth(Builder rb) {
            return rb.minWidth;
        }

        public static String getUrl(Builder rb) {
            return rb.url;
        }

        public static boolean getHasTransparency(Builder rb) {
            return rb.hasTransparency;
        }

        public static boolean getShadowEnabled(Builder rb) {
            return rb.shadowEnabled;
        }

        public static float getRatio(Builder rb) {
            return rb.ratio;
        }

        public static boolean getClipEnabled(Builder rb) {
            return rb.clipEnabled;
        }

        public static boolean getHasAlpha(Builder rb) {
            return rb.hasAlpha;
        }

        public static int getRadius(Builder rb) {
            return rb.radius;
        }

        public static String getTag(Builder rb) {
            return rb.tag;
        }

        public static int getMaxWidth(Builder rb) {
            return rb.maxWidth;
        }
    }
}
