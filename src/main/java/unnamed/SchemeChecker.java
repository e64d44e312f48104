package unnamed;

/** Whether a URI scheme is one of the app's own. */
public class SchemeChecker {

    public static boolean isInnerScheme(String scheme) {
        // The null check comes first, so null gives false; otherwise the comparison ignores case.
        return scheme != null && AppConstants.SCHEME.equalsIgnoreCase(scheme);
    }
}
