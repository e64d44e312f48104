/*
 * Tags which of the four hosting kinds a page-stack entry is.
 */
package unnamed;

/** The kinds of page the page stack hosts. */
public enum PageType {
    AJX3_PAGE,
    WEB_VIEW_PAGE,
    NATIVE_DOWNLOAD_PAGE,
    NATIVE_PAGE
}
