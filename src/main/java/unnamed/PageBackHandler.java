/*
 * Lets a page handle the back key. PageStack and PageManager hand pages out through this type.
 */
package unnamed;

/** A page that handles the back key. */
public interface PageBackHandler {
    void onBackPressed();
}
