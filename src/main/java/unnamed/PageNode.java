/*
 * Type for page-stack nodes, carrying a one-value Action enum.
 */
package unnamed;

/** A node of the page stack. */
public interface PageNode {
    enum Action {
        OK
    }
}
