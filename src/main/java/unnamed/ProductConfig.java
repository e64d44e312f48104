package unnamed;

/** The build's product settings. */
public class ProductConfig {
    /** The product code of this build's flavor; empty until a flavor sets it. */
    public static String productCode = "";
}
