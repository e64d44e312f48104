package unnamed;

/** Options of a web page. */
public class WebPageOptions {

    /** A page style; pages that name none get the container's own. */
    public enum Style {
    }
}
