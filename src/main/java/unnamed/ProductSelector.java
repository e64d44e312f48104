package unnamed;

/** The product chosen in multi-product mode; its home page is opened by the app bar. */
public class ProductSelector {
    private static String selected;

    public static void select(String productId) {
        selected = productId;
    }

    public static String getSelected() {
        return selected;
    }
}
