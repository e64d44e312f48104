/*
 * Gives the page the user is on, or null when there is none.
 */
package unnamed;

/** The page the user is on, or null. */
public interface ActivityStackService {
    BasePage getCurrentPage();
}
