package unnamed;

/** Process-wide launch flags. */
public class PlatformFlags {
    private static boolean multiProduct;
    private static boolean pendingLaunch;
    private static boolean relaunched;

    public static boolean isMultiProduct() {
        return multiProduct;
    }

    public static void setMultiProduct(boolean value) {
        multiProduct = value;
    }

    public static boolean isPendingLaunch() {
        return pendingLaunch;
    }

    public static void setPendingLaunch(boolean value) {
        pendingLaunch = value;
    }

    public static boolean isRelaunched() {
        return relaunched;
    }

    public static void setRelaunched(boolean value) {
        relaunched = value;
    }
}
